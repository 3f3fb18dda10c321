/*
 * Shows one stored info entry, looked up by the "INFO_ID" extra that OldInfoList sends. The title,
 * message with <br> turned into line breaks, an optional image and a themed action button are
 * drawn from the InfoDao record. An unread record is then marked read. The back key reopens
 * OldInfoList and finishes this screen, so the two screens replace each other.
 */
package tv.calriza.launcher.kirahime;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.calriza.launcher.kirahime.info.InfoDao;
import tv.calriza.launcher.kirahime.info.InfoDto;

public class OldInfoDetail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.old_info_detail);
		Intent intent = getIntent();
		// 情報IDを取得
		String id = intent.getStringExtra("INFO_ID");
		// Without an id there is nothing to look up, so the screen closes before touching the
		// database.
		if (id == null) {
			finish();
			return;
		}
		// DBより取得
		InfoDao dao = new InfoDao(this);
		InfoDto dto = dao.findById(id);
		// 各々設定
		LinearLayout outerLayout = (LinearLayout) findViewById(R.id.info_outer);
		outerLayout.setBackgroundColor(KisekaeTheme.getColor(this, "info_outer_color"));
		LinearLayout innerLayout = (LinearLayout) findViewById(R.id.info_inner);
		innerLayout.setBackgroundColor(KisekaeTheme.getColor(this, "info_inner_color"));
		// テーマの色を取得
		int themeColor = KisekaeTheme.getColor(this, "info_text_color");
		// タイトル
		TextView title = (TextView) findViewById(R.id.info_title);
		title.setTextColor(themeColor);
		title.setText(dto.title);
		// メッセージ
		TextView message = (TextView) findViewById(R.id.info_message);
		message.setTextColor(themeColor);
		// Stored messages use <br> tags, which a TextView would show literally; they become
		// newline characters here.
		message.setText(dto.message.replaceAll("<br>", "\n"));
		// 画像
		ImageView image = (ImageView) findViewById(R.id.info_image);
		// A null or zero-length image hides the view entirely (GONE), so it takes no space.
		if (dto.image == null || dto.image.length == 0) {
			image.setVisibility(View.GONE);
		} else {
			Bitmap bitmap = BitmapFactory.decodeByteArray(dto.image, 0, dto.image.length);
			image.setImageBitmap(bitmap);
		}
		// 遷移ボタン
		Button actionBtn = (Button) findViewById(R.id.info_action_btn);
		// The listener is attached whatever btnActionId is; for ids other than "1" or "0" the
		// button is INVISIBLE, which keeps its layout space but cannot be tapped.
		actionBtn.setOnClickListener(getActionBtnListener(dto.linkUrl));
		if (dto.btnActionId.equals("1")) {
			actionBtn.setText(getResources().getString(R.string.info_download));
			actionBtn.setVisibility(View.VISIBLE);
		} else if (dto.btnActionId.equals("0")) {
			actionBtn.setText(getResources().getString(R.string.info_web));
			actionBtn.setVisibility(View.VISIBLE);
		} else {
			actionBtn.setVisibility(View.INVISIBLE);
		}
		// 未読から既読へ変更
		if (dto.readFlg == 0) {
			dto.readFlg = 1;
			dao.update(dto, dto.id);
		}
	}

	private OnClickListener getActionBtnListener(String linkUrl) {
		final String link = linkUrl;
		return new Button.OnClickListener() {
			public void onClick(View v) {
				// A null or empty link makes the tap do nothing; otherwise
				// Kisekae.replaceRequestUrl rewrites the link before it is opened with
				// ACTION_VIEW.
				if (link != null && !link.equals("")) {
					String linkUrl = Kisekae.replaceRequestUrl(OldInfoDetail.this, link);
					Uri uri = Uri.parse(linkUrl);
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(i);
				}
			}
		};
	}

	// 戻るキーを押下した場合
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of Back is handled: the list is started fresh and this screen
		// finished. Returning true stops the default back handling, which would also finish.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				Intent intent = new Intent(this, OldInfoList.class);
				startActivity(intent);
				finish();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

}
