/*
 * Database check screen. It makes sure the TestModel table exists, inserts ten rows named name0 to
 * name9, then reads every stored row back and shows the names in a TextView. Nothing is deleted,
 * so each launch adds to the rows from earlier launches.
 */
package com.fenlario.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fenlario.dao.BaseDao;
import com.fenlario.dao.DBHelper;
import com.fenlario.dao.TestModel;

import java.sql.SQLException;
import java.util.List;
import java.util.Random;

public class DbTestActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseDao<TestModel, Integer> dao = null;
		try {
			DBHelper.createTableIfNotExists(TestModel.class);
			dao = DBHelper.singleInstance().getBaseDao(TestModel.class);
			for(int i=0;i<10;i++) {
				TestModel model = new TestModel();
				Random random = new Random();
				// Random ids keep new rows from reusing a fixed id sequence across launches,
				// though two draws can still match.
				model.setId(random.nextInt());
				model.setName("name"+i);
				dao.create(model);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		TextView textView = new TextView(this);
		try{
			// Each name is followed by CRLF, so the text reads name0, name1 and so on, one per
			// line.
			StringBuffer stringBuffer = new StringBuffer();
			List<TestModel> items = dao.queryForAll();
			for(TestModel model : items) {
				stringBuffer.append(model.getName());
				stringBuffer.append("\r\n");
			}
			textView.setText(stringBuffer.toString());
		}catch(SQLException e) {
			e.printStackTrace();
		}
		setContentView(textView);
	}
}
