package com.dorbevex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.dorbevex.android.database.FADatabase;
import com.dorbevex.android.database.FAProcessDatabase;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for INTERNAL USE. This class handle alertdialog displayed for campaigns.
 * (Evaluation type / Classic type)
 */
public class FACampaign {
	/** The Constant TAG. */
	private String TAG = "FACampaign";

	/** The context. */
	private Context context;
	
	/** The m database. */
	private FAProcessDatabase mDatabase;
	
	/** The log writer. */
	private FALogWriter logWriter;
	
	/**
	 * Instantiates a new fACampaign(for internal use).
	 *
	 * @param context the context showing the dialogs.
	 */
	protected FACampaign(Context context) {
		// initFromJson casts this context to Activity. If it is any other type, each campaign
		// fails inside that method's try block after its identifier has been stored.
		this.context = context;
        mDatabase = FADatabase.getDatabase(this.context);
        
        Log.d(TAG, "Activity will show : " + context.getClass().getName());

        logWriter = FALogWriter.getInstance(this.context);
	}

	
	/**
	 * Inits campaign from json.
	 * Each campaign not yet shown and within its date range is displayed,
	 * as a classic or evaluation dialog depending on its type.
	 *
	 * @param bodyObject the body object contains current info of the campaign.
	 * @throws JSONException the jSON exception
	 */
	protected void initFromJson(JSONObject bodyObject) throws JSONException {
		
    	// Each key under "current" holds one campaign object. The key name itself is only used in
    	// the debug log.
    	JSONObject jsonCurrent = bodyObject.getJSONObject("current");
    	
		for(Iterator<?> iterator = jsonCurrent.keys(); iterator.hasNext();) {
			 String key = (String) iterator.next();
			 debug2("Check key:" + key);
			 

			 JSONObject json_campagin = jsonCurrent.getJSONObject(key);
			 String identifier = json_campagin.getString("identifier");
			 // Campaigns whose identifier is already stored are skipped, so each campaign is
			 // offered at most once.
			 if(mDatabase.checkCampaignIdentifier(identifier)) {
				 continue;
			 }
			 
			 long start_date = json_campagin.getLong("start_date");
			 long end_date = json_campagin.getLong("end_date");
			 String type = json_campagin.getString("type");
			 
			 
			 // Dates are compared in seconds since the epoch, and both ends are inclusive. For
			 // example, with start 100 and end 200, a now of 200 shows the campaign and 201 skips
			 // it.
			 long now = new Date().getTime() /1000;
			 
			 if(!(now>=start_date && now<=end_date)) {
				 debug2("Campaign Ending");
				 continue;
			 }

			 // The identifier is stored before display is attempted. A campaign that is then
			 // skipped (finishing activity, unknown type) or fails to show is not offered again.
			 mDatabase.insertCampaignIdentifier(identifier);
			 debug2("Campaign still alive");
			 
			 // Failures while showing are caught per campaign, so the loop continues. A missing
			 // identifier, date or type field throws out of the loop instead.
			 try {
			     if (((Activity) context).isFinishing()) {
			         // the activity is going away, nothing to show
			     } else if(type.equals("classic")) {
				 
					 initClassicCampaign(json_campagin);
					 
				 } else if (type.equals("evaluation")) {
					 
					 initEvaluationCampaign(json_campagin);
					 
				 }

			 } catch (Exception e) {
				 e.printStackTrace();
			 }

		}
	}
	
	/**
	 * Inits the classic  campaign.
	 * This will get all the information from json file of the classic campaign and display it on the dialog
	 * @param bodyObject the body object the information of classic campaign
	 */
	private void initClassicCampaign(JSONObject bodyObject) throws JSONException { 
		// The classic dialog takes its title, message and button text from the "status", "app_id"
		// and "identifier" fields.
		String title = bodyObject.getString("status");
		String message = bodyObject.getString("app_id");
		String button_dismiss = bodyObject.getString("identifier");
		
		// "name" must be present or getString throws, even though its value is replaced by an
		// empty string.
		String action = bodyObject.getString("name");
		action = "";
		
		showCampaignDialog(context, title, message, button_dismiss, action);
	}
	
	/**
	 * Inits the evaluation.
	 *
	 * @param bodyObject the body object the information of evaluation campaign
	 */
	private void initEvaluationCampaign(JSONObject bodyObject) throws JSONException {
		// Every content field is read with getString, so one missing key throws JSONException
		// before any dialog appears.
		JSONObject jsonContent = bodyObject.getJSONObject("contents");

		final String global_title =  jsonContent.getString("global_title");
		String global_contents = jsonContent.getString("global_contents");
		String global_pos = jsonContent.getString("global_pos");
		String global_neg = jsonContent.getString("global_neg");
		String global_dismiss = jsonContent.getString("global_dismiss");
		
		final String neg_title = jsonContent.getString("neg_title");
		final String neg_contents = jsonContent.getString("neg_contents");
		final String neg_dismiss = jsonContent.getString("neg_dismiss");
		
		final String pos_title = jsonContent.getString("pos_title");
		final String pos_contents = jsonContent.getString("pos_contents");
		final String pos_rate = jsonContent.getString("pos_rate");
		final String pos_dismiss = jsonContent.getString("pos_dismiss");
		final String pos_rate_url = jsonContent.getString("pos_rate_url");
		
		
		// Button slots and labels are crossed. The global_pos text sits on the negative button and
		// global_dismiss on the positive one. The logged names follow the text, not the slot.
		AlertDialog.Builder alertdialog = new AlertDialog.Builder(context);
		 
		alertdialog.setTitle(global_title);
		// set dialog message
		alertdialog.setMessage(global_contents);
		// set pos button: Yes message
		alertdialog.setNegativeButton(global_pos, new DialogInterface.OnClickListener() {    
			public void onClick(DialogInterface dialog, int which) {   
				dialog.dismiss();
				
				logWriter.logDismissedConversationCampaignGlobal("FAPosBtn");
				
				// The positive answer leads to the two-button rate/dismiss dialog. The negative
				// answer leads to the single-button dialog.
				showOtherDialog(context, pos_title, pos_contents, pos_rate, pos_dismiss);
			}   
		});
		
		// set neutral No. just write the message when click the no button
		alertdialog.setNeutralButton(global_neg, new DialogInterface.OnClickListener() {    
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				logWriter.logDismissedConversationCampaignGlobal("FANegBtn");
				showOtherDialog(context, neg_title, neg_contents, neg_dismiss);
			}   
		});
		
		alertdialog.setPositiveButton(global_dismiss, new DialogInterface.OnClickListener() {    
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				logWriter.logDismissedConversationCampaignGlobal("FACancelBtn");
				return;
			}   
		});
		
		

		// create alert dialog
		AlertDialog alertDialog = alertdialog.create();
		// show it
		alertDialog.show();
	}
	
	/**
	 * Show campaign dialog.
	 *
	 * @param context the context showing the dialog
	 * @param title the title of the dialog
	 * @param message the message of the dialog
	 * @param button_dismiss the title of the button
	 * @param action the action of the button
	 */
	private void showCampaignDialog(Context context, final String title, String message, String button_dismiss, final String action) {
		
		AlertDialog.Builder alertdialog = new AlertDialog.Builder(context);  
		 
		alertdialog.setTitle(title);
		// set dialog message
		alertdialog.setMessage(message);
		// set pos button: Yes message
		alertdialog.setPositiveButton(button_dismiss, new DialogInterface.OnClickListener() {    
			public void onClick(DialogInterface dialog, int which) { 
				dialog.dismiss();
				logWriter.logDismissedClassicCampaign();
			}   
		});

		// create alert dialog
		AlertDialog alertDialog = alertdialog.create();
		// show it
		alertDialog.show();
	}
	
	/**
	 * Show other dialog when user click on any button of evaluation campaign.
	 *
	 * @param context The context showing the dialog
	 * @param title The title of dialog
	 * @param message The message of dialog
	 * @param button_dismiss The title of button dismiss
	 */
	private void showOtherDialog(Context context, final String title, String message, String button_dismiss) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Add the buttons
        builder.setTitle(title);
        builder.setMessage(message);
        // Cancelling with back closes the dialog without writing a log. Only the button writes the
        // negative dismissal.
        builder.setCancelable(true);

        
        builder.setPositiveButton(button_dismiss, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                logWriter.logDismissedConversationCampaignNeg();
            }
        });
        
        AlertDialog alert = builder.create();
        alert.show();
	}
	
	/**
	 * Show other dialog.
	 *
	 * @param context The context
	 * @param title The title
	 * @param message The message
	 * @param PosBtnTitle The title of positive button
	 * @param NegBtnTitle The title of Negative button
	 */
	private void showOtherDialog(Context context, final String title, String message, final String PosBtnTitle, final String NegBtnTitle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Add the buttons
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        
        // Both buttons log through logDismissedConversationCampaignPos and differ only by the
        // label passed.
        builder.setPositiveButton(PosBtnTitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                logWriter.logDismissedConversationCampaignPos("FARateBtn");
            }
        });
        builder.setNegativeButton(NegBtnTitle, new DialogInterface.OnClickListener() {
        	 public void onClick(DialogInterface dialog, int which) {
                 dialog.cancel();
                 logWriter.logDismissedConversationCampaignPos("FACancelBtn");
             }
		});
        
        AlertDialog alert = builder.create();
        alert.show();
	}
	
	/**
	 * Show Debug log under the other tag, just using inside this app.
	 *
	 * @param _s the log message
	 */
	private void debug2(String _s) {
		// Output appears only while FAAgent.mDebug is set.
		if (FAAgent.mDebug)
			Log.d(TAG,_s);
	}
}
