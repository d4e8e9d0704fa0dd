/*
 * Stores all accounts in one string under the accounts key in the sdk_accounts preferences, one
 * account&phone&token line per account. The list is rebuilt from that string on every read, and
 * saving rewrites the whole string.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrato.h5gamessdk.model.UserInformation.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 本设备保存的账号，按登录先后排列，最后一个是最近登录的
 */
public class AccountManager {

    private static final AccountManager instance = new AccountManager();
    private static final String KEY_ACCOUNTS = "accounts";

    public static AccountManager getInstance() {
        return instance;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("sdk_accounts", Context.MODE_PRIVATE);
    }

    public List<User> getAccountsList(Context context) {
        List<User> accounts = new ArrayList<>();
        // An empty store splits into one empty string, which the isEmpty check drops, so the
        // result is an empty list.
        for (String line : getPreferences(context).getString(KEY_ACCOUNTS, "").split("\n")) {
            if (!line.isEmpty()) {
                accounts.add(User.parse(line));
            }
        }
        return accounts;
    }

    /**
     * 同一账号只保留最新的一条，放在最后
     */
    public void saveAccount(Context context, User user) {
        // Example: the store holds a&1&t1 then b&2&t2. Saving a with token t3 keeps b&2&t2 and
        // appends a&1&t3 last, with no trailing newline.
        StringBuilder accounts = new StringBuilder();
        for (User account : getAccountsList(context)) {
            if (!account.getLogin_account().equals(user.getLogin_account())) {
                accounts.append(account).append('\n');
            }
        }
        getPreferences(context).edit().putString(KEY_ACCOUNTS, accounts.append(user).toString()).apply();
    }
}
