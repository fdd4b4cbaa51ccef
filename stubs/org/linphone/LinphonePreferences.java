// Stand-in for the SIP engine's settings: kept in the service's shared preferences; the accounts are the core's.
package org.linphone;

import android.content.Context;
import android.content.SharedPreferences;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneProxyConfig;

import java.util.List;

public class LinphonePreferences {
    private static final LinphonePreferences instance = new LinphonePreferences();

    public static LinphonePreferences instance() { return instance; }

    /**
     * Every setting needs LinphoneService running, since instance() throws otherwise; Linphone
     * keeps these settings in the core's config file instead.
     */
    private SharedPreferences sp() { return LinphoneService.instance().getSharedPreferences("linphone", Context.MODE_PRIVATE); }

    public String getInappPopupTime() { return sp().getString("inapp_popup_time", null); }

    public void setInappPopupTime(String time) { sp().edit().putString("inapp_popup_time", time).apply(); }

    public boolean firstTimeAskingForPermission(String permission) {
        boolean first = sp().getBoolean("asked_" + permission, true);
        sp().edit().putBoolean("asked_" + permission, false).apply();
        return first;
    }

    public boolean isFriendlistsubscriptionEnabled() { return sp().getBoolean("friendlist_subscription", false); }

    public String getXmlrpcUrl() { return sp().getString("xmlrpc_url", null); }

    public boolean isFirstLaunch() { return sp().getBoolean("first_launch", true); }

    public void firstLaunchSuccessful() { sp().edit().putBoolean("first_launch", false).apply(); }

    public int getDefaultAccountIndex() {
        LinphoneCore lc = LinphoneManager.getLc();
        return lc.getProxyConfigList().indexOf(lc.getDefaultProxyConfig());
    }

    private LinphoneProxyConfig account(int i) {
        List<LinphoneProxyConfig> list = LinphoneManager.getLc().getProxyConfigList();
        return i >= 0 && i < list.size() ? list.get(i) : null;
    }

    public String getAccountUsername(int i) { return account(i) == null ? null : account(i).getAddress().getUserName(); }

    public String getAccountHa1(int i) { return account(i) == null ? null : account(i).ha1; }

    // The first remaining account becomes the default.
    public void resetDefaultProxyConfig() {
        List<LinphoneProxyConfig> list = LinphoneManager.getLc().getProxyConfigList();
        LinphoneManager.getLc().setDefaultProxyConfig(list.isEmpty() ? null : list.get(0));
    }

    public static class AccountBuilder {
        private final LinphoneCore lc;
        private String username, domain, ha1, password;

        public AccountBuilder(LinphoneCore lc) { this.lc = lc; }

        public AccountBuilder setUsername(String username) {
            this.username = username;
            return this;
        }

        public AccountBuilder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public AccountBuilder setHa1(String ha1) {
            this.ha1 = ha1;
            return this;
        }

        public AccountBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        // The stand-in has one transport, no outbound proxy and no dial prefix.
        public AccountBuilder setPrefix(String prefix) { return this; }

        public AccountBuilder setProxy(String proxy) { return this; }

        public AccountBuilder setOutboundProxyEnabled(boolean enabled) { return this; }

        public AccountBuilder setAvpfRRInterval(int interval) { return this; }

        public AccountBuilder setTransport(LinphoneAddress.TransportType transport) { return this; }

        public void saveNewAccount() throws LinphoneCoreException {
            LinphoneProxyConfig proxy = new LinphoneProxyConfig(
                    LinphoneCoreFactory.instance().createLinphoneAddress("sip:" + username + "@" + domain), password, ha1);
            lc.addProxyConfig(proxy);
            lc.setDefaultProxyConfig(proxy);
        }
    }
}
