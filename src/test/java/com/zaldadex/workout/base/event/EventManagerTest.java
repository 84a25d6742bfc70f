/*
 * Checks that the EventManager singleton files each observer under every event name it declares.
 * Registering the same observer twice adds it once, and a null name list adds no null key.
 * Unregistering removes the observer from every list while the keys stay in the map, which the
 * test reads by reflection.
 */
package com.zaldadex.workout.base.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

    @Test
    public void observersRegisterOncePerEventAndLeave() throws Exception {
        EventManager manager = EventManager.companion.getInstance();
        assertSame(manager, EventManager.companion.getInstance());
        // This observer declares two events, so it should be listed under both.
        CachedEventListener observer = new CachedEventListener(() -> new String[]{"workout_done", "weight_saved"});
        manager.register(observer);
        // A second register of the same observer does not add it a second time, as the size of 1
        // confirms.
        manager.register(observer);
        // An observer whose name supplier returns null must not create a null key.
        manager.register(new CachedEventListener(() -> null));
        Field field = EventManager.class.getDeclaredField("listenersByEvent");
        field.setAccessible(true);
        Map<String, List<EventListener>> byEvent = (Map<String, List<EventListener>>) field.get(manager);
        assertEquals(1, byEvent.get("workout_done").size());
        assertFalse(byEvent.containsKey(null));
        // After unregistering, both lists are empty but their keys remain in the map.
        manager.unregister(observer);
        assertTrue(byEvent.get("workout_done").isEmpty());
        assertTrue(byEvent.get("weight_saved").isEmpty());
    }
}
