/*
 * Fetches a domain-mapping XML on a background thread and, if it lists the current master host,
 * switches the master URI to the mapped host. The master URI's host, without its scheme, is
 * matched against element names. The element's text becomes the new https domain and is stored as
 * both the preinstall domain and the master URI. The callback fires only for a matching element
 * with non-empty text, and it runs on the worker thread; updateDomain passes no callback.
 */
package com.zalsatec.professionnetwork.domain;

import android.util.Xml;

import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.sdklibrary.remote.api.HttpRequest;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.HttpResponse2;
import com.zalsatec.sdklibrary.remote.api.RemoteApiClient;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取预置域名配置
 */

public class DomainConfigLoader {
  private static final String DOMAIN_CONFIG_URL = "https://config-host.example/config/domain.xml";

  public static void updateDomain() {
    fetchDomain(null);
  }

  public static void fetchDomain(final DomainCallback callback) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        DynamicUrlConfig dynamicUrlConfig = DynamicUrlConfig.getInstance();
        try {
          RemoteApiClient remoteApiClient = new RemoteApiClient();
          HttpResponse2 httpResponse = remoteApiClient.doGet(null, new HttpRequest(DOMAIN_CONFIG_URL, 0, 0), null, HttpApi.getClientInfo(), false);
          // Anything but a 200 response with a body leaves the configuration unchanged and skips
          // the callback.
          if (httpResponse != null && httpResponse.getStatusCode() == 200 && httpResponse.getInputStream() != null) {
            InputStream inputStream = httpResponse.getInputStream();
            try {
            String masterUri = DynamicUrlConfig.getInstance().getMasterURI();
            masterUri = masterUri.substring(masterUri.indexOf("//") + 2);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
              switch (eventType) {
                case XmlPullParser.START_TAG:
                  // Element names are compared with the host read before parsing, so a change made
                  // below doesn't affect later matches.
                  if (parser.getName().equals(masterUri)) {
                    String url = parser.nextText();
                    if (!StringUtils.isEmpty(url)) {
                      dynamicUrlConfig.setPreinstallDomain("https://" + url);
                      dynamicUrlConfig.setMasterURI(dynamicUrlConfig.getPreinstallDomain());
                      if (callback != null) {
                        callback.onDomainReady(dynamicUrlConfig.getPreinstallDomain());
                      }
                    }
                  }
                  break;
                case XmlPullParser.END_TAG:
                  break;
                default:
                  break;
              }
              eventType = parser.next();
            }
            } finally {
              // Closed in finally, so a parse error still releases the response stream.
              inputStream.close();
            }
          }
        } catch (IOException e) {
          // Errors are only printed, and the caller gets no callback.
          e.printStackTrace();
        } catch (XmlPullParserException e) {
          e.printStackTrace();
        }
      }
    }).start();
  }

  public interface DomainCallback {
    void onDomainReady(String masterURI);
  }
}
