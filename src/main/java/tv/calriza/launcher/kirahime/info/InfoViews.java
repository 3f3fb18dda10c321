package tv.calriza.launcher.kirahime.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import tv.calriza.launcher.kirahime.KisekaeTheme;
import tv.calriza.launcher.kirahime.R;

/**
 * アプリ内お知らせの表示部品。ホーム画面の上に重ねて表示する。
 */
public class InfoViews {

	/**
	 * ボタン押下を通知するリスナー
	 */
	public interface OnInfoBtnClickListener {
		void onPrevBtnClick();

		void onNextBtnClick();

		void onActionBtnClick();
	}

	/** お知らせ画面全体（show されるまで非表示） **/
	public View mLayout;

	/** 表示中のお知らせのリンクURL **/
	public String mLinkUrl;

	private View mOuter;
	private View mInner;
	private TextView mTitle;
	private TextView mMessage;
	private ImageView mImage;
	private Button mActionBtn;
	private TextView mPage;

	public InfoViews(Context context, final OnInfoBtnClickListener listener) {
		mLayout = LayoutInflater.from(context).inflate(R.layout.info_view, null);
		mOuter = mLayout.findViewById(R.id.info_outer);
		mInner = mLayout.findViewById(R.id.info_inner);
		mTitle = (TextView) mLayout.findViewById(R.id.info_title);
		mMessage = (TextView) mLayout.findViewById(R.id.info_message);
		mImage = (ImageView) mLayout.findViewById(R.id.info_image);
		mActionBtn = (Button) mLayout.findViewById(R.id.info_action_btn);
		mPage = (TextView) mLayout.findViewById(R.id.info_page);

		mLayout.findViewById(R.id.info_prev_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onPrevBtnClick();
			}
		});
		mLayout.findViewById(R.id.info_next_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onNextBtnClick();
			}
		});
		mActionBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onActionBtnClick();
			}
		});
	}

	/**
	 * お知らせを1件表示する
	 */
	public void setInfo(InfoDto dto, int index, int size, Context context) {
		mOuter.setBackgroundColor(KisekaeTheme.getColor(context, KisekaeTheme.COLOR_INFO_OUTER_COLOR));
		mInner.setBackgroundColor(KisekaeTheme.getColor(context, KisekaeTheme.COLOR_INFO_INNER_COLOR));
		int themeColor = KisekaeTheme.getColor(context, KisekaeTheme.COLOR_INFO_TEXT);

		mTitle.setTextColor(themeColor);
		mTitle.setText(dto.title);
		mMessage.setTextColor(themeColor);
		mMessage.setText(dto.message.replaceAll("<br>", "\n"));
		mPage.setText((index + 1) + " / " + size);

		if (dto.image == null || dto.image.length == 0) {
			mImage.setVisibility(View.GONE);
		} else {
			Bitmap bitmap = BitmapFactory.decodeByteArray(dto.image, 0, dto.image.length);
			mImage.setImageBitmap(bitmap);
			mImage.setVisibility(View.VISIBLE);
		}

		if ("1".equals(dto.btnActionId)) {
			mActionBtn.setText(context.getResources().getString(R.string.info_download));
			mActionBtn.setVisibility(View.VISIBLE);
		} else if ("0".equals(dto.btnActionId)) {
			mActionBtn.setText(context.getResources().getString(R.string.info_web));
			mActionBtn.setVisibility(View.VISIBLE);
		} else {
			mActionBtn.setVisibility(View.INVISIBLE);
		}
		mLinkUrl = dto.linkUrl;
	}
}
