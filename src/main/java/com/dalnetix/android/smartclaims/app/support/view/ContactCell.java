/*
 * Parses one entry of the form "text = action : param" and renders it as a custom_contacts_cell
 * row. For example, "Help = tel : 123" gives text "Help", action "tel" and param "123". A tel
 * action dials param, and a contacts action opens CustomContactsActivity with param as the file
 * name and text as the title.
 */
package com.dalnetix.android.smartclaims.app.support.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.PhoneUtil;

class ContactCell
{
  private String action;
  private String text;
  private String param;

  private View view;

  ContactCell(String cell)
  {
    // An input without "=" or without ":" after it throws ArrayIndexOutOfBoundsException; any
    // extra segments are ignored.
    String[] tmpArray = cell.split("=");

    // 2nd part
    String[] actionString = tmpArray[1].split(":");

    text = tmpArray[0].trim();
    action = actionString[0].trim();
    param = actionString[1].trim();
  }

  View getView(LayoutInflater inflater)
  {
    view = inflater.inflate(R.layout.custom_contacts_cell, null);

    ((TextView) view.findViewById(R.id.text)).setText(text);

    // Contacts rows hide the icon; every other action hides the chevron instead.
    if ("contacts".equals(action))
    {
      view.findViewById(R.id.icon).setVisibility(View.INVISIBLE);
    }
    else
    {
      view.findViewById(R.id.chevron).setVisibility(View.INVISIBLE);
    }

    view.findViewById(R.id.cell).setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        action(v.getContext());
      }
    });

    return view;
  }

  /**
   * Actions other than tel and contacts do nothing on click.
   */
  private void action(Context context)
  {
    if ("tel".equals(action))
    {
      PhoneUtil.dialPhone(param, context);
    }
    else if ("contacts".equals(action))
    {
      Intent i = new Intent(context, CustomContactsActivity.class);
      i.putExtra("CONTACTS_FILE_NAME", param);
      i.putExtra("TITLE", text);
      context.startActivity(i);
    }
  }

  /**
   * Only valid after getView, which assigns view.
   */
  void hideSeparator()
  {
    view.findViewById(R.id.separator).setVisibility(View.GONE);
  }

}
