package com.sylelix.epodroznik.android.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.sylelix.epodroznik.android.AppProperties;
import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.businessLogic.webService.data.PListImpl;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSEnumParam;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSFullyQualifiedCityExt;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSLoginException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiReservationException;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationId;
import com.sylelix.epodroznik.stubs.server.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's web-service client (PWsClient behind WebServiceHelper) against the replacement
 * server, with the service URL of the app's properties pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebServiceClientTest {

    private ReplacementServer server;
    private IWebService webService;

    @Before
    public void startServer() throws Exception {
        server = ReplacementServer.start();
        DI.INSTANCE.init(RuntimeEnvironment.getApplication());
        DI.INSTANCE.getAppProperties().setRestServiceUrl(server.getUrl());
        webService = WebServiceHelper.getWebService();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void serviceUrlIsReadFromAppProperties() {
        assertEquals("https://www.travel-portal.example/public/restWs.do",
                new AppProperties(RuntimeEnvironment.getApplication()).getRestServiceUrl());
    }

    @Test
    public void citySuggestionsComeAsAList() throws Exception {
        PListImpl<PWSFullyQualifiedCityExt> cities = webService.getCitySuggestion("kra", false, false, false, false,
                false, user("jan.kowalski", "Haslo123"));

        assertEquals(1, cities.size());
        assertEquals("Kraków", cities.get(0).getFqc().getName());
        assertTrue(cities.get(0).isVeryBigCity());
    }

    @Test
    public void unknownReservationIsADeclaredExceptionWithItsCause() throws Exception {
        PWSTiReservationId reservationId = new PWSTiReservationId();
        reservationId.setId(404L);
        try {
            webService.getDetailedReservation(reservationId, user("jan.kowalski", "Haslo123"));
            fail();
        } catch (PWSTiReservationException e) {
            PWSEnumParam cause = e.getData().getCauses().get(0);
            assertEquals("RESERVATION_NOT_EXISTS", cause.getName());
            assertEquals("RESERVATION_NOT_EXISTS", cause.getValue());
        }
    }

    @Test
    public void voidCallReachesTheServer() throws Exception {
        PWSUserInfo jan = user("jan.kowalski", "Haslo123");
        webService.registerCloudMessagingToken("token-1", jan);

        webService.logout(jan);

        assertNull(server.getService().getPushToken("jan.kowalski"));
    }

    @Test(expected = PWSLoginException.class)
    public void wrongPasswordIsRefused() throws Exception {
        webService.login(user("jan.kowalski", "zle-haslo"));
    }

    private static PWSUserInfo user(String login, String password) {
        PWSUserInfo user = new PWSUserInfo();
        user.setLogin(login);
        user.setPassword(password);
        return user;
    }
}
