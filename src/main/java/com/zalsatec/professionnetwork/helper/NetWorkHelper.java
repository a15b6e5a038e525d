package com.zalsatec.professionnetwork.helper;

import android.util.Xml;

import com.zalsatec.baselibrary.util.tools.DynamicURIBase;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.sdklibrary.remote.api.HttpRequest;
import com.zalsatec.sdklibrary.remote.api.HttpResponse;
import com.zalsatec.sdklibrary.remote.api.NetConnect;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NetWorkHelper {

    public static void getPreinstallDomain() {
        // Passes a null callback, so only the stored URIs change.
        getPreinstallDomain(null);
    }

    public static void getPreinstallDomain(final GetPreInstallDomainResult result) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                DynamicURIBase dynamicURIBase = DynamicURIBase.getInstance();
                HttpRequest httpRequest = new HttpRequest("https://res.cloudbox.example/config/domain.xml", 0, 0); // 查看是否有预装域名
                try {
                    HttpResponse httpResponse = new NetConnect().doGet(null, httpRequest, null, RequestParser.getUserAgent(), false);
                    if (httpResponse != null && httpResponse.getResponseCode() == 200 && httpResponse.getHttpInputStream() != null) {
                        InputStream fis = httpResponse.getHttpInputStream();
                        try {
                        String masterURI = DynamicURIBase.getInstance().getMasterURI();
                        String masterDomain = masterURI.substring(masterURI.indexOf("//") + 2);
                        XmlPullParser xmlPullParser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
                        xmlPullParser.setInput(fis, "UTF-8"); // 设置输入流 并指明编码方式
                        int eventType = xmlPullParser.getEventType();
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            switch (eventType) {
                                case XmlPullParser.START_TAG:
                                    // Every matching tag is applied in document order, so the last
                                    // non-empty one wins and the callback can fire more than once.
                                    if (xmlPullParser.getName().equals(masterDomain)) {
                                        String domain = xmlPullParser.nextText();
                                        if (!StringUtils.isEmpty(domain)) {
                                            dynamicURIBase.setPreinstallDomain("https://" + domain);
                                            dynamicURIBase.setMasterURI(dynamicURIBase.getPreinstallDomain());
                                            if (result != null) {
                                                // The callback runs on this background thread, not
                                                // on the main thread.
                                                result.getPreInstallDomainResult(dynamicURIBase.getPreinstallDomain());
                                            }
                                        }
                                    }
                                    break;
                            }
                            eventType = xmlPullParser.next();
                        }
                        } finally {
                            // The stream is closed even when parsing throws.
                            fis.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public interface GetPreInstallDomainResult {
        void getPreInstallDomainResult(String domain);
    }
}
