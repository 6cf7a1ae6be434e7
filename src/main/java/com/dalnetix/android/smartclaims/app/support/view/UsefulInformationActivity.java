/*
 * Builds a scrolling page from the content directory named by the "pathInfo" extra. A
 * UsefulInformationDao for that directory supplies the page title and an array of topic groups.
 * Each group becomes one inflated SimpleListComponent holding one cell per topic. The activity is
 * every list's listener, so taps arrive in onCellPressed. There, external URLs open in a viewer,
 * PDFs are copied out and handed to an external app, and other files go to ViewFileActivity. For
 * TIPS_ABOUT the version line is also filled in and made visible.
 */
package com.dalnetix.android.smartclaims.app.support.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.beans.InformationToppicBean;
import com.dalnetix.android.smartclaims.app.business.utils.FilesUtil;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.components.GenericCell;
import com.dalnetix.android.smartclaims.app.components.SimpleListComponent;
import com.dalnetix.android.smartclaims.app.dao.impl.UsefulInformationDao;
import com.dalnetix.android.smartclaims.app.support.components.UsefulInformationCell;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles;
import com.dalnetix.android.smartclaims.app.view.ViewFileActivity;

import java.io.File;
import java.util.List;

/**
 * The UsefulInformationActivity use to display all possible information from the content from the 
 * zip archive
 *
 */
public class UsefulInformationActivity extends Activity implements SimpleListComponent.ISimpleListComponent, SmartClaimsConstants {
	
	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.useful_information_activity);
		
		// With no intent, no extras or no "pathInfo" key, this yields TIPS_ABOUT, so the page
		// always has a directory to load.
		ContentFiles.ContentDir pathInfo = this.getDataFromExtras();
		
		UsefulInformationDao usefulInfoDao = new UsefulInformationDao(pathInfo);
		
		TextView titlePage = (TextView) this.findViewById(R.id.useful_title_page);
		titlePage.setText(usefulInfoDao.getRessourceTitle());
		
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		
		List<InformationToppicBean>[] toppics = usefulInfoDao.getToppics();
		LinearLayout scrollviewLayout = (LinearLayout)this.findViewById(R.id.the_scroll_view_element);
		
		if (pathInfo == ContentFiles.ContentDir.TIPS_ABOUT) {
			setVersion();
		}
		
		// For each group
		for (int i = 0; i < toppics.length; i++) {
			List<InformationToppicBean> list = toppics[i];
			// Inflating with scrollviewLayout as root attaches the component and returns that
			// root. getChildAt(i) therefore finds group i only if the scroll layout had no
			// children before the loop.
			LinearLayout mylinearLayout = (LinearLayout)inflater.inflate(R.layout.simple_list_component, scrollviewLayout);
			SimpleListComponent slc = null;
			if (scrollviewLayout == mylinearLayout) {
				slc = (SimpleListComponent) scrollviewLayout.getChildAt(i);
			}
			
			slc.setListener(this);
			
			// For each cell
			for (InformationToppicBean toppic : list) {
				// Inflated with no parent, the cell stays detached until slc.addCell adds it
				// below.
				UsefulInformationCell cell = (UsefulInformationCell)inflater.inflate(R.layout.useful_information_cell, null);
				cell.setText(toppic.getTitle());
				cell.setToppicInformationURL(toppic.getToppicInformationURL());
				
				// To get the icon
				try {
					// Any exception while loading the icon is swallowed, so the cell is still
					// added, with or without an icon.
					ImageView imgV = (ImageView)cell.findViewById(R.id.cell_icon);
					File logoFile = new File(toppic.getIconURI());
					// isFile is false for a missing path or a directory, and the icon view is then
					// removed with GONE.
					if(logoFile.isFile()) {
						imgV.setImageURI(Uri.parse(logoFile.getAbsolutePath()));
						imgV.setAdjustViewBounds(true);
					} else {
						imgV.setVisibility(View.GONE);
					}
				} catch (Exception e) {
				}
				
				slc.addCell(cell);
			}
		}
	}


	/**
	 * Return the information of the extras
	 * @return path name for the resource
	 */
	private ContentFiles.ContentDir getDataFromExtras() {
		Intent intent = this.getIntent();
		if(intent != null) {
			Bundle extras = intent.getExtras();
			if(extras != null) {
				if(extras.containsKey("pathInfo")) {
					// The cast expects the ContentDir value that the sender put in with putExtra,
					// as TipsActivity does.
					return (ContentFiles.ContentDir)extras.getSerializable("pathInfo");
				}
			}
		}
		// To handle bad name ...
		return ContentFiles.ContentDir.TIPS_ABOUT;
	}
	
	
	@Override
	public void onCellPressed(GenericCell genericCell) {
		// The cast holds because every cell added in onCreate is a UsefulInformationCell.
		String url = ((UsefulInformationCell) genericCell).getToppicInformationURL();
		if(FilesUtil.isExternalURL(url)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setData(Uri.parse(url));
	        this.startActivity(intent);
		} else {
			// Pdf file must be open (if possible) with an external app
			if (url.endsWith(".pdf"))
				showPdf(url);
			else {
				// Other formats are displayed through our app
				Intent intent = new Intent(this, ViewFileActivity.class);
				intent.putExtra("title",
						((UsefulInformationCell) genericCell).getText());
				intent.putExtra("fileName", url);
				this.startActivity(intent);
			}
		}
	}
	
	
	/**
	 * Set the version to display
	 */
	private void setVersion() {
		String applicationName = getString(R.string.application_name);
		String versionNumber = SmartClaimsApplication.app_version_name;
		
		// The about_version string is formatted with the application name first and the version
		// name second.
		String version = String.format(getString(R.string.about_version),
				applicationName, versionNumber);
		TextView textVersion = (TextView)findViewById(R.id.text_version);
		textVersion.setText(version);
		// group2 is made visible here, and only on the TIPS_ABOUT page.
		findViewById(R.id.group2).setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * open a pdf file
	 * @param url file URL
	 */
	private void showPdf(String url) {
		try {
			// The viewer is given a file Uri for the copy returned here, not for the original
			// path.
			File file = FilesUtil.copyFileToPublicStorage(this, url);
			Intent target = new Intent(Intent.ACTION_VIEW);
			Uri path = Uri.fromFile(file);
			target.setDataAndType(path, "application/pdf");
			this.startActivity(target);
		}
		catch (ActivityNotFoundException ex) {
			// Only ActivityNotFoundException is caught. When no app handles application/pdf, this
			// alert is shown instead.
			new AlertDialog.Builder(this)
					.setTitle(R.string.alert_no_pdf_viewer_title)
					.setMessage(R.string.alert_no_pdf_viewer_message)
					.setPositiveButton(R.string.ok, null)
					.show();
		}
	}
}
