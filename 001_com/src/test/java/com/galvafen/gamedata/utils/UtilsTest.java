/*
 * Tests three game-data helpers under Robolectric: LocationUtil, which turns a location fix into
 * an Address and reports through a listener; ParamsUtil, which flattens an object's fields into a
 * query string; and PreserveVector, which reports its changes to a listener. The location tests
 * either install a geocoder shadow or keep the default one. They then drive the shadowed
 * LocationManager and read each outcome from a queue that into fills.
 */
package com.galvafen.gamedata.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /** A geocoder that knows one place at every point: the point itself. */
    @Implements(Geocoder.class)
    public static class ShadowPointGeocoder {
        /**
         * While the shadow is in a test's config, it answers every lookup with one US-locale
         * address at the queried point and ignores maxResults, so a test can check the reported
         * address by its coordinates.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    /**
     * A failure adds the string "fail" and a success adds the Address, so a test tells them apart
     * by value or by type. The queues hold four entries, and add throws once a queue is full.
     */
    private static LocationUtil.LocationListener into(final BlockingQueue<Object> results) {
        return new LocationUtil.LocationListener() {
            @Override
            public void OnFail() {
                results.add("fail");
            }

            @Override
            public void onSuccess(Address address) {
                results.add(address);
            }
        };
    }

    @Test
    @Config(shadows = ShadowPointGeocoder.class)
    public void theLastKnownLocationIsLookedUpAsAnAddress() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(4);
        // With every provider off, the constructor has no source and must report failure at once,
        // because the poll below does not wait.
        for (String provider : manager.getAllProviders()) {
            shadowOf(manager).setProviderEnabled(provider, false);
        }
        new LocationUtil(context, into(results));
        assertEquals("fail", results.poll());

        // With GPS on, the second LocationUtil waits for a fix. simulateLocation delivers 31.2,
        // 121.5, the shadow geocoder echoes that point back, and the poll allows five seconds for
        // the address.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        new LocationUtil(context, into(results));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.2);
        location.setLongitude(121.5);
        shadowOf(manager).simulateLocation(location);
        Address address = (Address) results.poll(5, TimeUnit.SECONDS);
        // A delta of 0 demands exact coordinates, which holds because the shadow copies the
        // doubles unchanged.
        assertEquals(31.2, address.getLatitude(), 0);
        assertEquals(121.5, address.getLongitude(), 0);
    }

    @Test
    public void aLocationWithNoAddressIsReportedAsFailed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(4);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        new LocationUtil(context, into(results));
        // The default geocoder knows no address anywhere.
        shadowOf(manager).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        assertEquals("fail", results.poll(5, TimeUnit.SECONDS));
    }

    static class Base {
        private String a = "b";
    }

    static class Params extends Base {
        private String c = "d";
        private Integer e;
    }

    @Test
    public void paramsUtilJoinsTheFieldsOfAnObjectAndItsParent() {
        // The expected string puts the child's fields c and e before the parent's a, writes the
        // unset Integer as "null", and joins the name=value pairs with &.
        assertEquals("c=d&e=null&a=b", ParamsUtil.getPeportParam(new Params()));
    }

    @Test
    public void preserveVectorReportsAddAddAllAndRemove() {
        final List<String> changes = new ArrayList<String>();
        PreserveVector<String> vector = new PreserveVector<String>();
        vector.setDataChangeListener(new PreserveVector.DataChangeListener() {
            @Override
            public void onDataChange(String role, Object obj) {
                changes.add(role + ":" + obj);
            }
        });
        // add and addAll each report their boolean result, and remove(0) reports the element it
        // took out.
        vector.add("x");
        vector.addAll(Arrays.asList("y", "z"));
        vector.remove(0);
        // Once the listener is removed, add("w") still stores its element but reports nothing, so
        // three changes are recorded while the vector holds y, z and w.
        vector.removeDatachangeListener();
        vector.add("w");
        assertEquals(Arrays.asList("add:true", "addAll:true", "remove:x"), changes);
        assertTrue(vector.containsAll(Arrays.asList("y", "z", "w")));
    }
}
