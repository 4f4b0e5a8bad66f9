/*
 * Shows the company's contact details and sends member feedback with an optional picture.
 * onCreateView wires the attach and send buttons and starts loadContacts, which turns the
 * contact_us array into plain text lines. A picked image is copied into the cache directory and
 * kept in picture. sendFeedback then uses a multipart POST when a picture is attached and an
 * encoded GET otherwise. Both paths share one handler, which clears the form and the attachment on
 * success.
 */
package com.welmevan.app.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welmevan.app.Config;
import com.welmevan.app.R;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.comm.RequestEngine;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.misc.PopupDialog;
import com.welmevan.app.object.MainPage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Contact us page: the company's contacts from /contact_us and a feedback form sent to
 * /feedback_submit, or with a picked picture to /feedback_submit_upload.
 */
public class ContactUsFragment extends Fragment {

	private static final String TAG = "ContactUsFragment";
	/**
	 * Reply status field; "0" means the feedback was accepted.
	 */
	private static final String TAG_Status = "err_id";
	private static final String TAG_Error = "err_msg";
	/**
	 * Request code that onActivityResult matches to recognise the picker's result.
	 */
	private static final int PICK_IMAGE = 1;

	private API_Config config = new API_Config();
	private TextView tvDetails;
	private EditText etSubject, etMessage;
	private Button btnAttach;
	/** Copy of the picked picture, or null. */
	private File picture;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
		tvDetails = (TextView) rootView.findViewById(R.id.contactus_tv_details);
		etSubject = (EditText) rootView.findViewById(R.id.contactus_et_subject);
		etMessage = (EditText) rootView.findViewById(R.id.contactus_et_message);
		btnAttach = (Button) rootView.findViewById(R.id.contactus_btn_attach);

		btnAttach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// GET_CONTENT with an image type lets the user choose a picture from any app that
				// offers images.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				try {
					// Starting from the fragment sends the result to this fragment's
					// onActivityResult.
					startActivityForResult(intent, PICK_IMAGE);
				} catch (ActivityNotFoundException e) {
					// Without an app to pick pictures, the click only logs.
					Log.i(TAG, "No picture picker: " + e);
				}
			}
		});
		rootView.findViewById(R.id.contactus_btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFeedback();
			}
		});
		// Contacts are fetched again each time the view is created.
		loadContacts();
		return rootView;
	}

	private void loadContacts() {
		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(getActivity());
		// Falls back to "EN" when the cache has no user or no language.
		String langId = "EN";
		MainPage mainPage = new Gson().fromJson(pref.getString("MAINPAGE_VAL", "{}"), MainPage.class);
		if (mainPage.getMobileUser() != null && !mainPage.getMobileUser().isEmpty()
				&& mainPage.getMobileUser().get(0).getLangId() != null) {
			langId = mainPage.getMobileUser().get(0).getLangId();
		}
		String reqURL = Config.URLPATH + config.API_URL_Contact()
				+ "company_code=" + pref.getString("CompanyCode", "")
				+ "&member_id=" + pref.getString("MemberID", "")
				+ "&lang_id=" + langId;
		RequestEngine.RequestWithOperationPath(reqURL, config.GET(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonResponse) {
				JSONArray contacts = jsonResponse.optJSONArray("contact_us");
				StringBuilder text = new StringBuilder();
				// The null check is part of the loop condition, so a reply without contact_us
				// gives empty text.
				for (int i = 0; contacts != null && i < contacts.length(); i++) {
					JSONObject contact = contacts.optJSONObject(i);
					// Fields are added in this order, and empty ones are skipped; a title "HQ" and
					// phone "123" give "HQ\n123\n\n", and each contact ends with a blank line.
					for (String key : new String[]{"contact_title", "contact_address", "contact_phone",
							"contact_email", "contact_website"}) {
						if (!contact.optString(key).equals("")) {
							text.append(contact.optString(key)).append("\n");
						}
					}
					text.append("\n");
				}
				// trim removes the trailing blank lines after the last contact.
				tvDetails.setText(text.toString().trim());
			}

			@Override
			public void onFailure(Throwable error, JSONObject errorResponse) {
				// On failure the details stay empty, and only a log line is written.
				Log.i(TAG, "Contact us failed: " + error);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or foreign results are ignored, and an earlier picture stays attached.
		if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		// The picked content is copied to a file, which the multipart upload sends.
		InputStream in = null;
		OutputStream out = null;
		try {
			// The fixed file name means each new pick overwrites the previous copy.
			File file = new File(getActivity().getCacheDir(), "feedback_picture");
			in = getActivity().getContentResolver().openInputStream(data.getData());
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at end of stream, which ends the copy.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			// picture is set only after a full copy; a failed copy leaves the previous attachment,
			// if any.
			picture = file;
			btnAttach.setText(R.string.contactus_attached);
		} catch (IOException e) {
			Log.i(TAG, "Picture not read: " + e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Log.i(TAG, "Picture not closed: " + e);
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Log.i(TAG, "Picture not closed: " + e);
			}
		}
	}

	private void sendFeedback() {
		final Activity activity = getActivity();
		String subject = etSubject.getText().toString().trim();
		String message = etMessage.getText().toString().trim();
		// Only the message is required; the subject may be empty.
		if (message.equals("")) {
			PopupDialog.ShowDialogreturn(activity, getString(R.string.contactus_empty_message),
					getString(R.string.contactus_feedback));
			return;
		}
		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(activity);
		String companyCode = pref.getString("CompanyCode", "");
		String memberID = pref.getString("MemberID", "");

		// Shared by both send paths and closed in the handler's onFinish.
		final ProgressDialog progress = new ProgressDialog(activity);
		progress.setMessage(getString(R.string.loading));
		progress.setCancelable(false);
		progress.show();
		JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonResponse) {
				// Success clears the inputs and the attachment; the server's message is shown in
				// either case.
				if (jsonResponse.optString(TAG_Status).equals("0")) {
					etSubject.setText("");
					etMessage.setText("");
					picture = null;
					btnAttach.setText(R.string.contactus_attach);
				}
				PopupDialog.ShowDialogreturn(activity, jsonResponse.optString(TAG_Error),
						activity.getString(R.string.contactus_feedback));
			}

			@Override
			public void onFailure(Throwable error, JSONObject errorResponse) {
				PopupDialog.ShowDialogreturn(activity, activity.getString(R.string.conn_error), activity.getString(R.string.error));
			}

			@Override
			public void onFinish() {
				progress.dismiss();
			}
		};

		if (picture != null) {
			RequestParams params = new RequestParams();
			params.put("company_code", companyCode);
			params.put("member_id", memberID);
			params.put("subject", subject);
			params.put("message", message);
			try {
				// Adding a File throws when it no longer exists, for example after the cache was
				// cleared.
				params.put("uploadedfile", picture);
			} catch (IOException e) {
				Log.i(TAG, "Picture gone: " + e);
				// No request is sent here, so the handler never runs and the dialog must be closed
				// by hand.
				progress.dismiss();
				picture = null;
				btnAttach.setText(R.string.contactus_attach);
				PopupDialog.ShowDialogreturn(activity, e.getMessage(), activity.getString(R.string.error));
				return;
			}
			String reqURL = Config.URLPATH + config.API_URL_FeedbackUpload();
			Log.i(TAG, reqURL);
			// A new client sends the multipart POST; the URL carries no query, and all fields
			// travel in the body.
			new AsyncHttpClient().post(reqURL, params, handler);
		} else {
			try {
				// Values are URL-encoded as UTF-8, so a subject "Hi there" is sent as "Hi+there".
				String reqURL = Config.URLPATH + config.API_URL_Feedback()
						+ "?company_code=" + URLEncoder.encode(companyCode, "UTF-8")
						+ "&member_id=" + URLEncoder.encode(memberID, "UTF-8")
						+ "&subject=" + URLEncoder.encode(subject, "UTF-8")
						+ "&message=" + URLEncoder.encode(message, "UTF-8");
				RequestEngine.RequestWithOperationPath(reqURL, config.GET(), handler);
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always available in Java, so this branch is not expected to run.
				progress.dismiss();
				e.printStackTrace();
			}
		}
	}
}
