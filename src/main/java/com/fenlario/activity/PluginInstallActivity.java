package com.fenlario.activity;

import android.os.Bundle;

import com.fenlario.common.ui.widget.TitleBar;
import com.tarena.car.R;

/**
 * Shown when no installed app opens an attachment's type: tells the user to install a viewer.
 */
public class PluginInstallActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_install_layout);
		((TitleBar) findViewById(R.id.bar)).setTitleText(R.string.plugin_install_title);
	}
}
