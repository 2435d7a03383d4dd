/*
 * Jackson-mapped purchase-material requisition; unknown JSON properties are ignored during
 * mapping. getSummary lists the flattened custom material items first, then money, explanation and
 * receive time, each on its own line ending in a line break, with blank values left out.
 */
package com.fenlario.activity.requisition.model;

import android.content.Context;

import com.fenlario.common.entity.MaterialItem;
import com.tarena.car.R;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequisitionBuyMaterial extends Requisition {
	int id;
	String buyExplain;

	String materialMoney;

	String receiveBuyTime;

	List<MaterialItem> customList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBuyExplain() {
		return buyExplain;
	}

	public void setBuyExplain(String buyExplain) {
		this.buyExplain = buyExplain;
	}

	public String getMaterialMoney() {
		return materialMoney;
	}

	public void setMaterialMoney(String materialMoney) {
		this.materialMoney = materialMoney;
	}

	public String getReceiveBuyTime() {
		return receiveBuyTime;
	}

	public void setReceiveBuyTime(String receiveBuyTime) {
		this.receiveBuyTime = receiveBuyTime;
	}

	public List<MaterialItem> getCustomList() {
		return customList;
	}

	public void setCustomList(List<MaterialItem> customList) {
		this.customList = customList;
	}

	@Override
	public String getSummary(Context context) {
		StringBuffer data = new StringBuffer();

		// A null or empty customList flattens to an empty string, so no material line appears at
		// all.
		addItem(context, data, R.string.material_type,
				getSummary(context, customList));
		// materialMoney is kept as text and printed as received, with no number formatting.
		addItem(context, data, R.string.material_money, materialMoney);
		addItem(context, data, R.string.buy_explain, buyExplain);
		addItem(context, data, R.string.receive_buy_time, receiveBuyTime);

		return data.toString();
	}
}
