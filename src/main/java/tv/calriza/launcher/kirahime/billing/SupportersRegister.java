/*
 * Registers, looks up and deletes a supporter account by posting form fields over HTTP from an
 * AsyncTask, then reports the outcome to three listener lists. regist checks the account locally
 * before sending; confirm and delete send only the ser value. Each task's doInBackground returns
 * the response body text, or null on a non-200 status, an exception, an empty body or a body
 * starting with <!DOCTYPE. onPostExecute, which AsyncTask runs on the main thread, turns that text
 * into listener callbacks and then clears mTaskRunning. While any one task is in flight, further
 * regist, confirm and delete calls are dropped, so only one request runs at a time.
 */
package tv.calriza.launcher.kirahime.billing;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import tv.calriza.launcher.kirahime.Kisekae;

public class SupportersRegister {

	private static final String TAG = "SupportersRegister";

	/**
	 * REGISTER_ERR_INPUT is sent by regist itself when checkParams rejects the account. The
	 * register task forwards the server's body text unchanged, or null on failure, so listeners
	 * can also receive values outside these four.
	 */
	public static final String REGISTER_ERR_INPUT = "0";
	public static final String REGISTER_ERR_REPETITION = "1";
	public static final String REGISTER_OK = "2";
	public static final String REGISTER_MAINTENANCE = "3";

	/**
	 * These lists are walked with for-each loops over an ArrayList, so a listener must not add or
	 * remove listeners of the same kind from inside its own callback while a send is in progress.
	 */
	private List<OnRegisterListener> onRegisterListeners = new ArrayList<OnRegisterListener>();
	private List<OnConfirmListener> onConfirmListeners = new ArrayList<OnConfirmListener>();
	private List<OnDeleteListener> onDeleteListeners = new ArrayList<OnDeleteListener>();

	/**
	 * Set on the calling thread when regist, confirm or delete starts a task, and cleared in its
	 * onPostExecute. While it is set, regist, confirm and delete return without starting a task or
	 * notifying anyone.
	 */
	private boolean mTaskRunning = false;

	/**
	 * Receives either one of the REGISTER_ constants, the raw server reply, or null when the
	 * request produced no usable body.
	 */
	interface OnRegisterListener {
		void receiveRegisterCode(String registerCode);
	}

	public void addRegisterListener(OnRegisterListener listener) {
		this.onRegisterListeners.add(listener);
	}

	public void removeRegisterListener(OnRegisterListener listener) {
		this.onRegisterListeners.remove(listener);
	}

	/**
	 * Calls listeners in the order they were added.
	 */
	public void sendRegisterEvent(String registerCode) {
		for (OnRegisterListener listener : this.onRegisterListeners) {
			listener.receiveRegisterCode(registerCode);
		}
	}

	interface OnConfirmListener {
		void receiveUserInfo(SupportersAccount account);

		void failedUserInfo();
	}

	public void addConfirmListener(OnConfirmListener listener) {
		this.onConfirmListeners.add(listener);
	}

	public void removeConfirmListener(OnConfirmListener listener) {
		this.onConfirmListeners.remove(listener);
	}

	/**
	 * Each listener gets its own new SupportersAccount carrying only uid and pass. When result is
	 * true, uid and pass may both be null; the confirm task does this for the "0" reply.
	 */
	public void sendConfirmEvent(String uid, String pass, boolean result) {
		for (OnConfirmListener listener : this.onConfirmListeners) {

			if (result) {

				SupportersAccount account = new SupportersAccount();
				account.setUid(uid);
				account.setPass(pass);

				listener.receiveUserInfo(account);
			} else {
				listener.failedUserInfo();
			}
		}
	}

	interface OnDeleteListener {
		void completeAccountDelete();

		void failedAccountDelete();
	}

	public void addDeleteListener(OnDeleteListener listener) {
		this.onDeleteListeners.add(listener);
	}

	public void removeDeleteListener(OnDeleteListener listener) {
		this.onDeleteListeners.remove(listener);
	}

	/**
	 * true calls completeAccountDelete on every listener, false calls failedAccountDelete; no
	 * other detail is passed.
	 */
	public void sendDeleteEvent(boolean result) {
		for (OnDeleteListener listener : this.onDeleteListeners) {
			if (result) {

				listener.completeAccountDelete();
			} else {
				listener.failedAccountDelete();
			}
		}
	}

	/**
	 * If a task is already running, nothing happens, not even an error event.
	 */
	public void regist(SupportersAccount account) {

		if (!mTaskRunning) {

			// Invalid input is reported to listeners before regist returns, no request is sent,
			// and mTaskRunning stays false.
			if (!checkParams(account)) {
				sendRegisterEvent(REGISTER_ERR_INPUT);

			} else {

				// The flag is set before execute so a second call in the same turn is rejected.
				mTaskRunning = true;
				SupportersRegisterTask task = new SupportersRegisterTask();
				task.execute(new SupportersAccount[] { account });
			}
		}
	}

	public void confirm(String ser) {

		if (!mTaskRunning) {

			mTaskRunning = true;
			SupportersConfirmTask task = new SupportersConfirmTask();
			task.execute(new String[] { ser });
		}
	}

	public void delete(String ser) {

		if (!mTaskRunning) {

			mTaskRunning = true;
			SupportersDeleteTask task = new SupportersDeleteTask();
			task.execute(new String[] { ser });
		}
	}

	/**
	 * A null account fails. uid and pass must each be non-empty, pass Kisekae.checkHankakuEisu and
	 * pass Kisekae.checkStrLength with bounds 8 and 16. ser only has to be non-empty, and nickname
	 * must be non-empty and pass checkStrMaxLength with 36.
	 */
	private boolean checkParams(SupportersAccount account) {

		boolean result = false;

		if (account != null) {

			String uid = account.getUid();
			String pass = account.getPass();
			String ser = account.getSer();
			String nickname = account.getNickname();

			if ((!Kisekae.isEmpty(uid) && Kisekae.checkHankakuEisu(uid) && Kisekae.checkStrLength(uid, 8, 16))
					&& (!Kisekae.isEmpty(pass) && Kisekae.checkHankakuEisu(pass) && Kisekae.checkStrLength(pass, 8, 16))
					&& (!Kisekae.isEmpty(ser))
					&& (!Kisekae.isEmpty(nickname) && Kisekae.checkStrMaxLength(nickname, 36))) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * A "1" or a "0" reply both count as a successful delete.
	 */
	@SuppressWarnings("unused")
	class SupportersDeleteTask extends AsyncTask<String, Void, String> {
		private static final String SUPPORTERS_DELETE_URL = "supporters/user_delete.php";
		private static final String COMP_DELETE = "1";
		private static final String NO_DATA = "0";

		@Override
		protected String doInBackground(String... params) {

			String result = null;

			// Each request gets a new client, and the finally block shuts its connection manager
			// down even when execute throws.
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(getRequestUrl());
			try {
				post.setEntity(new UrlEncodedFormEntity(createPostParams(params)));
				HttpResponse response = client.execute(post);
				// Any status other than 200 leaves result null, which onPostExecute reports as a
				// failure.
				if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
					// An empty body or an HTML page is treated the same as no answer.
					if (result == null || result.equals("") || result.startsWith("<!DOCTYPE")) {
						result = null;
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {

				// For example, a reply of "1" or "0" calls completeAccountDelete, while "2" or
				// null calls failedAccountDelete.
				if (result.equals(NO_DATA) || result.equals(COMP_DELETE)) {
					sendDeleteEvent(true);

				} else {
					sendDeleteEvent(false);
				}
			} else {
				sendDeleteEvent(false);
			}

			// The flag is cleared only after listeners have run, so a listener that calls regist,
			// confirm or delete from its callback is ignored.
			mTaskRunning = false;
		}

		/**
		 * Kisekae.isProduction picks which of the two hosts receives the request.
		 */
		private String getRequestUrl() {
			return Kisekae.isProduction() ? "https://app.example/supporters/user_delete.php" : "https://sp.app.example/supporters/user_delete.php";
		}

		/**
		 * 削除用データ作成
		 * 
		 * @param params　ser
		 * @return パラメーター
		 */
		@SuppressWarnings("unused")
		private List<NameValuePair> createPostParams(String[] params) {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			// 削除時はserのみ送信する
			if (params.length == 1) {
				postParams.add(new BasicNameValuePair("ser", params[0]));
			}
			return postParams;
		}
	}

	@SuppressWarnings("unused")
	class SupportersConfirmTask extends AsyncTask<String, Void, String> {
		private static final String SUPPORTERS_CONFIRM_URL = "supporters/user_check.php";
		private static final String NO_DATA = "0";

		@Override
		protected String doInBackground(String... params) {

			String result = null;

			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(getRequestUrl());
			try {
				// No charset is passed here, unlike the register task, so the library's default
				// form encoding applies to ser.
				post.setEntity(new UrlEncodedFormEntity(createPostParams(params)));
				HttpResponse response = client.execute(post);
				if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
					if (result == null || result.equals("") || result.startsWith("<!DOCTYPE")) {
						result = null;
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {

				// For example, "abc,def" splits into two parts and yields an account with uid
				// "abc" and pass "def". "0" splits into one part, matches NO_DATA and counts as
				// success with null fields. "a,b,c" or "abc," fails, because split drops the
				// trailing empty string and leaves one part.
				String[] output = result.split(",");
				if (output != null && output.length == 2) {

					String uid = output[0];
					String pass = output[1];

					sendConfirmEvent(uid, pass, true);

				} else if (result.equals(NO_DATA)) {

					sendConfirmEvent(null, null, true);
				} else {

					sendConfirmEvent(null, null, false);
				}
			} else {

				sendConfirmEvent(null, null, false);
			}

			// Cleared after the callbacks, as in the delete task.
			mTaskRunning = false;
		}

		private String getRequestUrl() {
			return Kisekae.isProduction() ? "https://app.example/supporters/user_check.php" : "https://sp.app.example/supporters/user_check.php";
		}

		/**
		 * 確認用データ作成
		 * 
		 * @param params　ser
		 * @return パラメーター
		 */
		@SuppressWarnings("unused")
		private List<NameValuePair> createPostParams(String[] params) {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			if (params.length == 1) {
				postParams.add(new BasicNameValuePair("ser", params[0]));
			}
			return postParams;
		}
	}

	@SuppressWarnings("unused")
	class SupportersRegisterTask extends AsyncTask<SupportersAccount, Void, String> {

		private static final String SUPPORTERS_REGISTER_URL = "supporters/user_regist.php";

		@Override
		protected String doInBackground(SupportersAccount... params) {

			String result = null;

			// mTaskRunning is already set here; onPostExecute still runs with null and clears it.
			if (params == null) {
				return null;
			}

			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(getRequestUrl());
			try {
				// The form is encoded as UTF-8, so a non-ASCII nickname is sent as UTF-8 bytes.
				post.setEntity(new UrlEncodedFormEntity(createPostParams(params[0]), HTTP.UTF_8));
				HttpResponse response = client.execute(post);
				if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
					if (result == null || result.equals("") || result.startsWith("<!DOCTYPE")) {
						result = null;
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The body text is passed through without checking, and null on any failure.
			sendRegisterEvent(result);
			mTaskRunning = false;
		}

		private String getRequestUrl() {
			return Kisekae.isProduction() ? "https://app.example/supporters/user_regist.php" : "https://sp.app.example/supporters/user_regist.php";
		}

		/**
		 * 登録用データ作成
		 * 
		 * @param account　ユーザアカウント情報
		 * @return パラメーター
		 */
		@SuppressWarnings("unused")
		private List<NameValuePair> createPostParams(SupportersAccount account) {

			List<NameValuePair> postParams = new ArrayList<NameValuePair>();

			// The server field "id" carries the account's uid.
			postParams.add(new BasicNameValuePair("id", account.getUid()));
			postParams.add(new BasicNameValuePair("ser", account.getSer()));
			postParams.add(new BasicNameValuePair("pass", account.getPass()));
			postParams.add(new BasicNameValuePair("nickname", account.getNickname()));

			return postParams;
		}
	}
}
