/*
 * About page with four text rows, each opening a web page for questions, about us, user agreement
 * or privacy policy. The title and the link address both depend on the running package name. One
 * package name gets the short title. openHtmlPage appends a per-package digit and ".html" to each
 * base address before opening it.
 */
package com.lorvidor.huanji.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvidor.huanji.R;
import com.lorvidor.main.utils.Utils;
import com.lorvidor.page.base.BaseFragment;
import com.xuexiang.xpage.annotation.Page;

@Page(name = "关于")
public class AppAboutFragment extends BaseFragment {

    @BindView(R.id.tvQuestion)
    public TextView tvQuestion;
    @BindView(R.id.tvAboutUs)
    public TextView tvAboutUs;
    @BindView(R.id.tvUserAgreement)
    public TextView tvUserAgreement;
    @BindView(R.id.tvPolicy)
    public TextView tvPolicy;

    @Override
    public int getLayoutId() {
        return R.layout.huanji_fragment_appabout;
    }

    @Override
    public void initView() {
        // Stays empty when the fragment is detached, which then takes the longer-title branch.
        String packagename = "";
        if(getActivity() != null)
            packagename = getActivity().getPackageName();
        // One package name gets the short title. Every other name, including the empty name from a
        // detached fragment, gets the longer title.
        if(!"com.pomelo.huanji".equals(packagename)) {
            setPageTitle("关于软件");
        }else {
            setPageTitle("关于");
        }
        createDefaultTitleBar();
        tvQuestion.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openHtmlPage("https://web.example/static/apkstore/huanji/question");
                    }
                });
        tvAboutUs.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openHtmlPage("https://web.example/static/apkstore/huanji/about");
                    }
                });
        tvUserAgreement.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openHtmlPage("https://web.example/static/apkstore/huanji/userAgreement");
                    }
                });
        tvPolicy.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openHtmlPage("https://web.example/static/apkstore/huanji/privacyPolicy");
                    }
                });
    }

    /**
     * Builds the final address by appending a digit suffix and then ".html" to the base url, and
     * opens it through Utils.openWebPage. For example, with the question base url and the second
     * listed package name, the result is that base followed by "1.html". The excluded package and
     * any unlisted package get no digit, only ".html".
     */
    public final void openHtmlPage(String url) {
        String packagename = "";
        if(getActivity() != null)
            packagename = getActivity().getPackageName();
        if(!"com.pomelo.huanji".equals(packagename)) {
            if("com.lorvidor.huanji".equals(packagename)) {
                url = url + 0;
            }
            else if("com.dimension.huanji".equals(packagename)) {
                url = url + 1;
            }
            else if("com.enneahedron.huanji".equals(packagename)) {
                url = url + 2;
            }
            else if("com.sagacity.huanji".equals(packagename)) {
                url = url + 3;
            }
        }
        url = url + ".html";
        Utils.openWebPage(getContext(), url);
    }
}
