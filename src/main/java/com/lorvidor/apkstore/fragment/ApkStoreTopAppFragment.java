package com.lorvidor.apkstore.fragment;

import com.lorvidor.huanji.fragment.TopAppFragment;

/**
 * 应用市场登录后打开的精品页，与换机助手的精品页相同。
 */
public class ApkStoreTopAppFragment extends TopAppFragment {
}
