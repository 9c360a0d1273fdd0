/*
 * Microsoft backend: translate runs the blocking MicrosoftTranslator request on a background
 * thread from the shared AsyncTaskThreadPool and reports the first translated text to the listener
 * once the request finishes. init does nothing here, because the key and region are read from
 * configuration on each request.
 */
package com.selnotro.translate.microsoft;

import android.content.Context;
import android.os.AsyncTask;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.translate.OnResultListener;
import com.selnotro.translate.TranslateStrategy;
import com.selnotro.translate.microsoft.model.MicrosoftResult;

import java.util.List;

public class MicrosoftTranslate implements TranslateStrategy{

    @Override
    public void init(Context context, String appKey) {

    }


    @Override
    public void translate(final String content, final String fromLanguage, final String targetLanguage, final OnResultListener listener) {

        new AsyncTask<Void, Void, List<MicrosoftResult>>() {

            @Override
            protected List<MicrosoftResult> doInBackground(Void... voids) {

                return MicrosoftTranslator.getInstance().translate(content, targetLanguage);
            }

            @Override
            protected void onPostExecute(List<MicrosoftResult> microsoftResults) {

                // A null list, an empty list or a first result without translations all report
                // null, so the listener receives either text or null.
                if(null == microsoftResults || ListUtil.isEmpty(microsoftResults) || ListUtil.isEmpty(microsoftResults.get(0).mTranslations)){

                    listener.onResult(null);
                    return;
                }

                listener.onResult(microsoftResults.get(0).mTranslations.get(0).mText);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }


}
