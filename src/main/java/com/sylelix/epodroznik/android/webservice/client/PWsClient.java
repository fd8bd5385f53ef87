/*
 * Turns calls on the IWebService interface into HTTP requests. create() wraps an instance in a
 * dynamic proxy, and every interface call reaches invoke, which posts the method name and
 * JSON-encoded arguments to one service URL and maps the reply back. A 200 reply is read as JSON
 * into the method's generic return type, and a 204 reply or a void method gives null. Any other
 * status must name an exception class in a response header; the JSON body is read into that class
 * and thrown. Transport failures go first to the replaceable error handler, which by default
 * prints the stack trace.
 */
package com.sylelix.epodroznik.android.webservice.client;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.android.webservice.IWebService;
import com.sylelix.epodroznik.android.webservice.client.exceptions.WsUnknownException;
import com.sylelix.epodroznik.android.webservice.client.exceptions.WsUnknownResponseType;
import com.sylelix.epodroznik.android.webservice.client.exceptions.WsZeroLengthResponseException;
import com.sylelix.epodroznik.common.annotations.WSMethod;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PWsClient implements InvocationHandler {

    /**
     * These are the form field names the request uses and the response header that names a
     * server-side exception class.
     */
    private static final String METHOD_ARGUMENTS_PARAMETER_NAME = "args";
    private static final String METHOD_PARAMETER_NAME = "method";
    private static final String X_EPODROZNIK_EXCEPTION = "x-epodroznik-exception";
    
    private String url;
    private IWsErrorHandler errorHandler;
    /**
     * The mapper is configured once in the constructor and is used both to write arguments and to
     * read replies.
     */
    private ObjectMapper om;

    private PWsClient() {
        // The service URL comes from the application's properties through DI.
        this(DI.INSTANCE.getAppProperties().getRestServiceUrl());
    }
    
    private PWsClient(String baseUrl) {
        this.url = baseUrl;
        this.errorHandler = new IWsErrorHandler() {
            @Override
            public void onException(Exception ex) {
                ex.printStackTrace();
            }
        };
        om = new ObjectMapper();
        // Unknown JSON fields in replies are ignored instead of causing a failure, and beans with
        // no properties can still be written as arguments.
        om.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        om.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
    }

    private HttpUriRequest createRequest(Method method, Object[] args)
            throws JsonGenerationException, JsonMappingException, IOException {
        // parameters for request
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(2);
        // method name 
        params.add(new BasicNameValuePair(METHOD_PARAMETER_NAME, method
                .getName()));
        // arguments
        WSMethod annotation = method.getAnnotation(WSMethod.class);
        // Without the annotation only the method name is sent. With it, annotation names pair with
        // arguments by position (name i gets args[i]) into a map written as one JSON string. The
        // annotation must therefore not list more names than the method has arguments, and
        // arguments beyond the listed names are not sent.
        if (annotation != null) {
            Map<String, Object> methodArgs = new HashMap<String, Object>();
            String[] arrayOfArgs = annotation.value();
            for (int i = 0; i < arrayOfArgs.length; i++) {
                methodArgs.put(arrayOfArgs[i], args[i]);
            }
            params.add(new BasicNameValuePair(METHOD_ARGUMENTS_PARAMETER_NAME,
                    om.writeValueAsString(methodArgs)));
        }
        HttpPost post = new HttpPost(url);
        // Form values are URL-encoded as UTF-8.
        post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        return post; 
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        HttpUriRequest request = createRequest(method, args);
        // A new HTTP client is built for each call, so nothing is reused between requests.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpResponse response;
        try {
            response = httpClient.execute(request);
        } catch (ClientProtocolException e) {
            errorHandler.onException(e);
            return null;
        } catch (IOException e) {
            errorHandler.onException(e);
            throw new NetProblemException(e);
        }
        Object result = convertResponseToReturnObject(method, response);
        // An exception read from the reply is thrown to the caller. Through the proxy, a checked
        // exception that the interface method does not declare reaches the caller wrapped in
        // UndeclaredThrowableException.
        if( result instanceof Exception) {
            throw Exception.class.cast(result).getClass().cast(result);
        } else
            return result;
    }

    private Object convertResponseToReturnObject(Method method,
            HttpResponse response) throws JsonParseException,
            JsonMappingException, IllegalStateException, IOException, WsUnknownResponseType, WsUnknownException {
        StatusLine statusLine = response.getStatusLine();
        int statusCode = statusLine.getStatusCode();
        // Only a success is empty: an error status goes on to the exception below, void call or not.
        if (statusCode == 204 || (statusCode == 200 && void.class.equals(method.getReturnType())))
            return null;
        else if( statusCode == 200){
            // Only an explicit length of zero counts here. HttpClient reports an unknown length as
            // a negative number, so bodies of unknown length are still parsed.
            if (response.getEntity().getContentLength() == 0) {
                errorHandler.onException(new WsZeroLengthResponseException());
                return null;
            }
            // Using the generic return type keeps element types, so a List<T> is read as a list of
            // T rather than a list of maps.
            return om.readValue(response.getEntity().getContent(), om
                    .getTypeFactory().constructType(method.getGenericReturnType()));
        }else{
            try {
                // Only the first value of the header is used.
                Header[] exceptionHeaders = response.getHeaders(X_EPODROZNIK_EXCEPTION);
                if(exceptionHeaders == null || exceptionHeaders.length == 0)
                    throw new WsUnknownException(X_EPODROZNIK_EXCEPTION, statusCode);
                String exceptionClassName = exceptionHeaders[0].getValue();
                // The class is loaded without running its static initializers. A name that is not
                // an Exception subtype is treated like an unknown class, and both cases end as
                // WsUnknownResponseType.
                Class<?> forName = Class.forName(exceptionClassName, false, PWsClient.class.getClassLoader());
                if (!Exception.class.isAssignableFrom(forName))
                    throw new ClassNotFoundException(exceptionClassName);
                return om.readValue(response.getEntity().getContent(), forName);
            } catch (ClassNotFoundException e) {
                throw new WsUnknownResponseType(e);
            }
        }
    }

    /**
     * The proxy implements only IWebService. The handler inside it keeps the default error
     * handler, since the PWsClient instance itself is not returned.
     */
    public static IWebService create() {
        return (IWebService) Proxy.newProxyInstance(PWsClient.class
                .getClassLoader(), new Class[] { IWebService.class },
                new PWsClient());
    }

    public void setErrorHandler(IWsErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

}
