/*
 * Lets the user pick one entry from either the meeting-type or the reminder string array and hands
 * the chosen index back to the caller as the result code. The caller chooses the list with the
 * "from" extra and may preselect an index with SELITEM; taps update selItem and the adapter, and
 * the title-bar buttons return it.
 */
package com.ellatro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ellatro.adapter.ParameterAdapter;
import com.ellatro.utils.ToastUtils;
import com.welvitra.R;

import org.obrovio.view.CustomListView;

public class MeetingParameterActivity extends BaseActivity implements View.OnClickListener {
	public static final String SELITEM = "SELITEM";
	public static final String FROM = "from";
	public static final int TYPE = 1101;
	public static final int REMIND = 1102;
	private String[] source = null;
	private int from = -1;
	private CustomListView mListView;
	private ParameterAdapter mAdapter;
	private int selItem = -1;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_parameter);
        // A missing "from" extra falls back to TYPE; any value other than TYPE, not only REMIND,
        // shows the reminder list.
        from = getIntent().getIntExtra(FROM, TYPE);
        selItem = getIntent().getIntExtra(SELITEM, -1);
        initView();
        initData();
    }

    private void initView() {
        TextView tv_back = (TextView) findViewById(R.id.left_btn);
        tv_back.setOnClickListener(this);
        
        TextView tv_next = (TextView) findViewById(R.id.right_btn);
        tv_next.setVisibility(TextView.VISIBLE);
        tv_next.setText(getString(R.string.sure));
        tv_next.setOnClickListener(this);
        
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        if (from == TYPE) {
            source = getResources().getStringArray(R.array.meetingtype);
            tv_title.setText(getString(R.string.meeting_type));
        } else {
        	source = getResources().getStringArray(R.array.meetingremind);
        	tv_title.setText(getString(R.string.meeting_remind));
        }
        
        mListView = (CustomListView) findViewById(R.id.lv_parameter);
        mAdapter = new ParameterAdapter(this, source, -1);
        mListView.setAdapter(mAdapter);
        // The adapter is built with no selection and then given the caller's preselected index,
        // which is -1 when none was passed.
        mAdapter.selItem(selItem);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list has a header row, so positions are shifted by one
				selItem = position - 1;
				// Tapping the header row, position 0, gives -1, the same value as having made no
				// choice.
				mAdapter.selItem(selItem);
			}
		});
    }

	private void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// Back returns the current index as the result code even when it is still -1.
			setResult(selItem);
			MeetingParameterActivity.this.finish();
			break;
		case R.id.right_btn:
			// Confirm needs a choice: with selItem at -1 a toast is shown and the screen stays
			// open.
			if (selItem == -1) {
				ToastUtils.showShort(getApplicationContext(), getString(R.string.tip5));
				break;
			}
			setResult(selItem);
			MeetingParameterActivity.this.finish();
			break;
		default:
			break;
		}
	}
}
