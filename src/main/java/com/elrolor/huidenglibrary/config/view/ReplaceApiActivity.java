/*
 * Lets the user switch the API base URL and the web-app URL while the app runs. initViews fills
 * two spinners: one with the current API URL followed by the dev, test and formal URLs, and one
 * with two fixed web URLs. Each spinner selection is copied into an editable field. The change
 * button reads those fields, not the spinners, hands them to UrlConstants, and resets Retrofit so
 * that later requests use the new address.
 */
package com.elrolor.huidenglibrary.config.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.retrofit.Network;
import com.elrolor.huidenglibrary.R;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class ReplaceApiActivity extends AppCompatActivity {


    private static final String TAG = "ReplaceApiActivity";

    private Spinner mSpinner;
    private Spinner mSpinner2;
    private ArrayAdapter<String> adapter;
    private ArrayAdapter<String> adapter2;

    private ImageView mImageViewBack;
    private Button mButtonChange;
    private EditText editText;
    private EditText et_api_webapp;

    /**
     * Index 0 is the URL in use when the screen opened. It therefore appears twice whenever it
     * equals one of the environment URLs.
     */
    List<String> urls = new ArrayList<>();
    List<String> webUrls = new ArrayList<>();




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_api);
        // initViews must run first, because bindEvents sets listeners on views that initViews
        // looks up; in the other order those fields would still be null.
        initViews();
        bindEvents();
    }

    public void initViews() {
        mSpinner = (Spinner) findViewById(R.id.spinner);
        mSpinner2 = (Spinner) findViewById(R.id.spinner2);
        mImageViewBack = (ImageView) findViewById(R.id.iv_back);
        mButtonChange = (Button) findViewById(R.id.but_api);
        editText = (EditText) findViewById(R.id.et_api);
        et_api_webapp = (EditText) findViewById(R.id.et_api_webapp);

        urls.add(UrlConstants.URL);
        String webUrl = UrlConstants.BASE_WEBAPP_URL;

        // Fills the web field with the current web URL. A selection reported by the second spinner
        // replaces this text with the chosen entry.
        et_api_webapp.setText(webUrl);

        // The environment matching the current URL goes right after it, then the other two. For
        // example, with URL equal to URLTest the list is URL, Test, Dev, Formal. Any URL that
        // matches neither dev nor test, including a custom one, gets the order Formal, Test, Dev.
        if (UrlConstants.URL.equals(UrlConstants.URLDev)) {
            urls.add(UrlConstants.URLDev);
            urls.add(UrlConstants.URLTest);
            urls.add(UrlConstants.URLFormal);
        } else if (UrlConstants.URL.equals(UrlConstants.URLTest)) {
            urls.add(UrlConstants.URLTest);
            urls.add(UrlConstants.URLDev);
            urls.add(UrlConstants.URLFormal);
        } else {
            urls.add(UrlConstants.URLFormal);
            urls.add(UrlConstants.URLTest);
            urls.add(UrlConstants.URLDev);
        }

        webUrls.add(UrlConstants.URLWebFormal);
        webUrls.add(UrlConstants.URLWebLHW);

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, urls);
        adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, webUrls);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mSpinner.setAdapter(adapter);
        mSpinner2.setAdapter(adapter2);

        mSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        mSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                et_api_webapp.setText(webUrls.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSpinner.setVisibility(View.VISIBLE);
        mSpinner2.setVisibility(View.VISIBLE);

    }

    public void bindEvents() {

        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mButtonChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Strips the label prefix if the field carries it. Trimming is skipped only
                    // for empty text, so an empty value still reaches replace.
                    String tempUrl = editText.getText().toString().replace("当前URL:", "");
                    if (!TextUtil.isEmpty(tempUrl)) {
                        tempUrl = tempUrl.trim();
                    }
                    UrlConstants.replace(tempUrl); // 替换新的URL
                    // Reads UrlConstants.URL after replace, so it passes whatever replace left
                    // there.
                    Network.setRetrofitNull(UrlConstants.URL);// 清理旧的Retrofit
                    // A blank web field leaves the stored web URL unchanged.
                    if (TextUtil.isNotEmpty(et_api_webapp.getText().toString())) {
                        UrlConstants.replaceWeb(et_api_webapp.getText().toString().trim());
                    }
                    ToastUtil.showToast("切换成功!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Only fills the field. Nothing switches until the change button is pressed, and the
            // user can still edit the text first.
            editText.setText(urls.get(position));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

}
