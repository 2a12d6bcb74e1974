/*
 * Callback receiving the trigger name and message once redemption is accepted.
 */
package com.brivadex.uc2013.triggers;

public interface IRedeemListener {
	
	void redeemTrigger(String triggerId, String triggerMessage);

}
