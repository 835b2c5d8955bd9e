/*
 * Holds one copy of the friend list state, made of an event id, a device id and a set of runner
 * keys, and converts it to and from JSON for storage in preferences. equals compares all three
 * fields, which is how Friends tells whether its user copy and server copy differ. getRunners
 * hands out the live set and setRunners keeps the caller's set as given, so changes made through
 * either show here.
 */
package net.fenrozo.racedata.friends;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fenrozo.racedata.runners.RunnerKey;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FriendsData {

    /**
     * Zero means no event is known yet; Friends does not post while it is 0.
     */
    private int eventId;
    private String device;
    private Set<RunnerKey> runners = new HashSet<>();

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public Set<RunnerKey> getRunners() {
        return runners;
    }

    public void setRunners(Set<RunnerKey> runners) {
        this.runners = runners;
    }

    public String toJson() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("eventId", eventId);
            // JSONObject.put with a null value leaves the key out, which populateFromJson handles
            // through has("device").
            jo.put("device", device);
            JSONArray ja = new JSONArray();
            for (RunnerKey key : runners) {
                ja.put(runnerKeyToJson(key));
            }
            jo.put("runners", ja);

            return jo.toString();
        } catch (JSONException e) {
            throw new RuntimeException("Unable to make JSON from " + this, e);
        }
    }

    public void populateFromJson(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            // eventId and runners are required; a missing field throws JSONException, which is
            // rethrown as RuntimeException.
            this.eventId = jo.getInt("eventId");
            this.device = jo.has("device") ? jo.getString("device") : null;
            JSONArray ja = jo.getJSONArray("runners");
            for (int x = 0; x < ja.length(); x++) {
                // Keys are added to the existing set, so loading into a non-empty instance merges
                // with what is already there.
                runners.add(runnerKeyFromJson(ja.getJSONObject(x)));
            }
        } catch (JSONException e) {
            throw new RuntimeException("Unable to make FriendsData from this json: " + json, e);
        }
    }

    private static JSONObject runnerKeyToJson(RunnerKey key) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("eventId", key.eventId);
        jo.put("uuid", key.uuid.toString());
        return jo;
    }

    private static RunnerKey runnerKeyFromJson(JSONObject jo) throws JSONException {
        int eventId = jo.getInt("eventId");
        UUID uuid = UUID.fromString(jo.getString("uuid"));
        return new RunnerKey(eventId, uuid);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof FriendsData)) {
            return false;
        } else {
            FriendsData that = (FriendsData) o;
            // StringUtils.equals treats two null devices as equal; the runner sets compare by
            // RunnerKey equality.
            return this.eventId == that.eventId && StringUtils.equals(this.device, that.device) && this.runners.equals(that.runners);
        }
    }

    @Override
    public String toString() {
        return String.format("[FriendsData eventId=%d device=%s runners=%s]", eventId, device, runners.toString());
    }

}
