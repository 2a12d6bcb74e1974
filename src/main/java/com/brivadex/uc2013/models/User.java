/*
 * Represents the device user: an identifier derived from the Wi-Fi MAC address, plus the redeemed
 * codes and share-location flag. Both are read through a DataSource that the constructor opens and
 * finalize closes. The redeem listener it hands out records each redeemed code and message through
 * that same DataSource.
 */
package com.brivadex.uc2013.models;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.brivadex.uc2013.models.datasource.DataSource;
import com.brivadex.uc2013.triggers.IRedeemListener;

import java.util.List;
import java.util.Locale;

public class User {
		
	private String macAddress;
	private DataSource datasource;
	private IRedeemListener redeemListener;
	
	public User(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// When no MAC address is available, macAddress stays null.
		String mac = wifiInfo.getMacAddress();
		if (mac != null) {
			// Strips separators and uppercases, so "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF".
			macAddress = wifiInfo.getMacAddress().replaceAll("[^A-Fa-f0-9]+", "").toUpperCase(Locale.US);
		}
		
		datasource = new DataSource(context);
		datasource.open();
		
		redeemListener = new IRedeemListener() {
			@Override
			public void redeemTrigger(String code, String message) {	
				User.this.addRedeemedTrigger(code, message);
			}
		};
	}
	
	public String getMacAddress() {
		return this.macAddress;
	}

	public List<String> getRedeemedTriggers() {
		return datasource.getAllRedeemedCodes();
	}
	
	public void addRedeemedTrigger(String code, String message) {
		datasource.addRedeemedCode(code, message);
	}
	
	/**
	 * Reads the full list of redeemed codes on every call and matches the trigger name exactly.
	 */
	public boolean checkAlreadyRedeemed(String trigger) {
		return getRedeemedTriggers().contains(trigger);
	}
	
	public IRedeemListener getRedeemListener() {
		return redeemListener;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		
		if (datasource != null) datasource.close();
	}

	public Boolean getShareLocation() {
		return datasource.getShareLocation();
	}
	
	public void setShareLocation(Boolean shareLocation) {
		datasource.setShareLocation(shareLocation);
	}
}
