/*
 * Loads the category tree in the background and flattens it into one list, indenting subcategories
 * with spaces. The list mCategorys and the adapter rows are filled in the same order, so a tapped
 * row's position picks the matching Category, whose id and name go back to the caller before the
 * screen closes.
 */
package com.fenlario.activity.topic.knowledge;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.topic.knowledge.model.Category;
import com.fenlario.activity.topic.knowledge.model.CategoryResult;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's category tree: each category followed by its sub-categories. Picking one returns
 * its id and name as "categoryId" and "categoryName".
 */
public class LibraryTreeActivity extends BaseActivity {
	/**
	 * Parallel to the adapter rows: the category at index i is the one shown in row i.
	 */
	private List<Category> mCategorys = new ArrayList<Category>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library_tree_layout);
		((TitleBar) findViewById(R.id.bar)).setTitleText(R.string.tip_all_category);
		ListView listView = (ListView) findViewById(R.id.library_tree_lv);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Valid only because onPostExecute adds each category and its row in the same
				// step.
				Category category = mCategorys.get(position);
				Intent data = new Intent();
				data.putExtra("categoryId", category.getId());
				data.putExtra("categoryName", category.getCategoryName());
				// The result is set before finish so that the caller receives RESULT_OK with both
				// extras.
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// The request runs off the main thread, and the lists are changed only in onPostExecute,
		// which runs on the main thread.
		new AsyncTask<Void, Void, CategoryResult>() {
			@Override
			protected CategoryResult doInBackground(Void... params) {
				return TApplication.getInstance().getHttpApi().doGetRequest(
						HttpParameters.findLibraryCategory(), CategoryResult.class, false, false);
			}

			@Override
			protected void onPostExecute(CategoryResult result) {
				// A null response or a missing category list leaves the screen empty; no error is
				// shown.
				if (result == null || result.getDocCategory() == null) {
					return;
				}
				// Parents are followed by their subcategories: A with subs B and C, then D, gives
				// rows A, "    B", "    C", D at positions 0 to 3. Only one level of subcategories
				// is walked.
				for (Category category : result.getDocCategory()) {
					mCategorys.add(category);
					mAdapter.add(category.getCategoryName());
					if (category.getSubDocCategoryList() != null) {
						for (Category sub : category.getSubDocCategoryList()) {
							mCategorys.add(sub);
							// The four leading spaces only indent the shown text; the id and name
							// returned come from the Category object.
							mAdapter.add("    " + sub.getCategoryName());
						}
					}
				}
			}
		}.execute();
	}
}
