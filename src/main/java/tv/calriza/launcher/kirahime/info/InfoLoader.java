package tv.calriza.launcher.kirahime.info;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.calriza.launcher.kirahime.Kisekae;

/**
 * Fetches the notices newer than the stored id from the notice server, once in each access window
 * of the day, stores them and shows them.
 */
public class InfoLoader extends AsyncTask<String, Void, String> {

	private Context mContext;

	private InfoManager mInfoManager;

	private InfoLoader(Context context, InfoManager infoManager) {
		mContext = context;
		mInfoManager = infoManager;
	}

	/**
	 * 取得時間帯で未取得ならお知らせを取得する
	 */
	public static void load(Context context, InfoManager infoManager) {
		// 最終取得日と今日の比較結果に応じて、最終取得日と取得状態をリセットする。
		if (Kisekae.comparisonDateStr(Kisekae.getLastInfoGetDate(context), Kisekae.getTodayStr())) {
			Kisekae.updateLastInfoGetDate(context);
			Kisekae.resetInfoGetAccess(context);
		}
		if (!Kisekae.isNetworkConnected(context)) {
			return;
		}
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if ((hour >= Kisekae.INFO_ACCESS_TIME_1 && hour < Kisekae.INFO_ACCESS_TIME_2 && !Kisekae.isInfoGetAccess1(context))
				|| (hour >= Kisekae.INFO_ACCESS_TIME_2 && !Kisekae.isInfoGetAccess2(context))) {
			String root = Kisekae.isProduction() ? Kisekae.PRODUCTION_ROOT : Kisekae.STAGING_ROOT;
			String url = root + "info/?app_id=" + Kisekae.APP_ID + "&msg_id=" + Kisekae.getInfoMsgId(context);
			new InfoLoader(context, infoManager).execute(new String[] { url });
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(params[0]));
			if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// 失敗時は何も変更せず、次回の復帰時に再取得する
		if (result == null) {
			return;
		}
		List<InfoDto> dtoList = new ArrayList<InfoDto>();
		int maxId = Integer.parseInt(Kisekae.getInfoMsgId(mContext));
		try {
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				InfoDto dto = new InfoDto();
				dto.id = obj.getString("id");
				dto.date = obj.optString("date");
				dto.title = obj.optString("title");
				dto.message = obj.optString("message");
				dto.image = Base64.decode(obj.optString("image"), Base64.DEFAULT);
				dto.linkUrl = obj.optString("link_url");
				dto.btnActionId = obj.optString("action_btn_id");
				maxId = Math.max(maxId, Integer.parseInt(dto.id));
				dtoList.add(dto);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return;
		}

		InfoDao dao = new InfoDao(mContext);
		for (InfoDto dto : dtoList) {
			dao.insert(dto);
		}
		dao.deleteOldInfo();
		Kisekae.saveInfoMsgId(mContext, String.valueOf(maxId));
		Kisekae.updateInfoGetAccess(mContext);
		mInfoManager.show();
	}
}
