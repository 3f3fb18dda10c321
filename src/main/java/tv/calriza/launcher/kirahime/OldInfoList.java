/*
 * Lists every stored info entry from InfoDao.findAll, with date and title in theme colours. A tap
 * sends the entry's id to OldInfoDetail under "INFO_ID" and finishes this screen; the detail's
 * back key starts the list again. As a result only one of the two screens sits on the back stack.
 */
package tv.calriza.launcher.kirahime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import tv.calriza.launcher.kirahime.info.InfoDao;
import tv.calriza.launcher.kirahime.info.InfoDto;

public class OldInfoList extends Activity implements
		android.widget.AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.old_info_list);
		LinearLayout layout = (LinearLayout) findViewById(R.id.old_info_layout);
		layout.setBackgroundColor(KisekaeTheme.getColor(this,
				"info_outer_color"));
		InfoDao dao = new InfoDao(this);
		List<InfoDto> dtoList = dao.findAll();
		// Resource id 0 is never used, because getView below inflates its own row layout.
		InfoItemAdapter adapter = new InfoItemAdapter(this, 0, dtoList);
		ListView listView = (ListView) findViewById(R.id.info_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// クリックアイテムを取得
		InfoDto dto = (InfoDto) parent.getItemAtPosition(position);
		// 次画面へ遷移
		Intent intent = new Intent(this, OldInfoDetail.class);
		// The key must match the one OldInfoDetail reads, or the detail screen finishes at once.
		intent.putExtra("INFO_ID", dto.id);
		startActivity(intent);
		// Finishing here keeps the back stack from growing, since the detail screen starts a new
		// list on back.
		finish();
	}

	class InfoItemAdapter extends ArrayAdapter<InfoDto> {
		private LayoutInflater mInflater;

		private Context mContext;

		public InfoItemAdapter(Context context, int rid, List<InfoDto> dtoList) {
			super(context, rid, dtoList);
			this.mContext = context;
			this.mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InfoDto dto = getItem(position);
			// Each call inflates a new row and ignores convertView, and the theme colours are read
			// again for every row.
			View view = mInflater.inflate(R.layout.info_row, null);
			LinearLayout row = (LinearLayout) view.findViewById(R.id.info_row);
			row.setBackgroundColor(KisekaeTheme.getColor(mContext,
					"info_inner_color"));
			int themeColor = KisekaeTheme.getColor(mContext, "info_text_color");
			TextView date = (TextView) view.findViewById(R.id.info_date);
			date.setText(dto.date);
			date.setTextColor(themeColor);
			TextView title = (TextView) view.findViewById(R.id.info_title);
			title.setText(dto.title);
			title.setTextColor(themeColor);
			return view;
		}
	}
}
