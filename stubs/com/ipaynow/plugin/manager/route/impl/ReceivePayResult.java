// Stand-in for the Ipaynow payment plugin's result callback interface com.ipaynow.plugin.manager.route.impl.ReceivePayResult.
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
	void onIpaynowTransResult(ResponseParams params);
}
