/*
 * Sends an object trace for a user to the web service, either directly or wrapped in a Runnable to
 * run on another thread. The user's info is first converted to the web-service form. Any exception
 * is logged through ALog.e and swallowed, so callers get no sign of failure.
 */
package com.sylelix.epodroznik.android.webservice.task;

import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.objectTracing.PWSObjectTraceParams;

import outer.ALog;

public class TraceableObjectTaskFactory {

    public Runnable getSaveTraceableObjectTask(final PWSObjectTraceParams traceableObject, final User wsUser) {
        
        return new Runnable() {
            
            @Override
            public void run() {
                saveTraceableObject(traceableObject, wsUser);
            }
        };        
    }
    
    public void saveTraceableObject(PWSObjectTraceParams traceableObject, User wsUser) {
        try {
            PWSUserInfo userInfo = DataModelConverter.convertUserInfo(wsUser.getUserInfo());
            WebServiceHelper.getWebService().saveObjectTrace(traceableObject, userInfo);
        } catch (Exception e) {
            ALog.e("saveObjectTraceException", e);
        }
    }    
}
