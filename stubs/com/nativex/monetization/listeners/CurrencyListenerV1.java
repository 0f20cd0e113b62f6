// Stand-in for NativeX (W3i) currency listener (com.nativex.monetization.listeners.CurrencyListenerV1).
package com.nativex.monetization.listeners;

import com.nativex.monetization.business.Balance;

import java.util.List;

public interface CurrencyListenerV1 {
    void onRedeem(List<Balance> balances);
}
