/*
 * Default keys from setDefaultAdKey and the latest server policy per type live in two maps, and
 * every method touching them holds the instance lock. Picks go through selectAdn_id, which asks
 * getAd_key for each network, so for any network a policy lists, the policy's key is used instead
 * of the default. Policy fetches and reports each run on a new AdmsThread. A fetched policy
 * replaces the old one only after its reply has been fully parsed. setApp_id should be called
 * first, since its two values go into every report and policy path.
 */
package com.ixmevex.adms;

import android.content.Context;
import android.util.Log;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EntityUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Keeps each network's keys and the ad server's policy per type ("1" banner, "2" full screen),
 * picks the network for the next ad and reports requests, impressions and clicks to the server.
 */
public class AdmsManager {
    private static final String TAG = "adms";
    private static final String SERVER_URL = "http://adms.example/adms/";
    /**
     * One generator shared by every pick of every type.
     */
    private static final Random rnd = new Random();
    private static AdmsManager instance;

    /**
     * Sent with each report and used as path segments in the policy request; both are empty until
     * setApp_id is called.
     */
    private String app_id = "";
    private String local_cd = "";
    /**
     * Network ids in insertion order, which is also the order of the equal-share ranges used when
     * a type has no policy yet.
     */
    private final Map<String, AdnDTO> adns = new LinkedHashMap<String, AdnDTO>();
    /**
     * The latest policy per type. Until one has come for a type, the networks with a default key
     * share that type equally.
     */
    private final Map<String, List<PolicyDTO>> policies = new HashMap<String, List<PolicyDTO>>();

    public static synchronized AdmsManager getInstance(Context context) {
        if (instance == null) {
            // The context is neither used nor kept, and the same manager is returned for the life
            // of the process.
            instance = new AdmsManager();
        }
        return instance;
    }

    public static void logMessage(String msg) {
        Log.i(TAG, msg);
    }

    public static void logPrintStackTrace(Exception e) {
        Log.e(TAG, e.toString(), e);
    }

    public synchronized void setApp_id(String app_id, String local_cd) {
        this.app_id = app_id;
        this.local_cd = local_cd;
    }

    /**
     * Creates the network entry on first use. A type other than "1" or "2" still registers the
     * network but stores no key. An empty key leaves the network unpickable until a policy gives
     * it one.
     */
    public synchronized void setDefaultAdKey(String type, String adn_id, String key) {
        AdnDTO adn = this.adns.get(adn_id);
        if (adn == null) {
            adn = new AdnDTO();
            this.adns.put(adn_id, adn);
        }
        if ("1".equals(type)) {
            adn.setBad_key(key);
        } else if ("2".equals(type)) {
            adn.setFad_key(key);
        }
    }

    public String selectBAdn_id(String except) {
        return selectAdn_id("1", except);
    }

    public String selectFAdn_id(String except) {
        return selectAdn_id("2", except);
    }

    public String getBAd_key(String adn_id) {
        return getAd_key("1", adn_id);
    }

    public String getFAd_key(String adn_id) {
        return getAd_key("2", adn_id);
    }

    /**
     * The policy's ad_key replaces the default key of its network; null for an unknown network.
     */
    private synchronized String getAd_key(String type, String adn_id) {
        // A network listed in the policy gets the policy's key even when that key is empty, which
        // takes it out of picking. If one network is listed twice, the first entry wins. Only
        // networks absent from the policy fall back to their defaults.
        List<PolicyDTO> policy = this.policies.get(type);
        if (policy != null) {
            for (PolicyDTO p : policy) {
                if (p.getAdn_id().equals(adn_id)) {
                    return p.getAd_key();
                }
            }
        }
        AdnDTO adn = this.adns.get(adn_id);
        if (adn == null) {
            return null;
        }
        return "1".equals(type) ? adn.getBad_key() : adn.getFad_key();
    }

    /**
     * Random pick weighted by the rnd_fr/rnd_to ranges among the networks that have a key. except
     * is only returned when no other network has one; null when none has.
     */
    private synchronized String selectAdn_id(String type, String except) {
        List<PolicyDTO> policy = this.policies.get(type);
        // With no policy yet, each known network gets a range one wide, so three networks get
        // [0,1), [1,2) and [2,3), an equal chance each. This list is rebuilt on every call and
        // never stored.
        if (policy == null) {
            policy = new ArrayList<PolicyDTO>();
            for (String adn_id : this.adns.keySet()) {
                PolicyDTO p = new PolicyDTO();
                p.setAdn_id(adn_id);
                p.setRnd_fr(policy.size());
                p.setRnd_to(policy.size() + 1);
                policy.add(p);
            }
        }

        String alone = null;
        List<PolicyDTO> picks = new ArrayList<PolicyDTO>();
        int total = 0;
        for (PolicyDTO p : policy) {
            String key = getAd_key(type, p.getAdn_id());
            // Skips networks with no key, and also zero-width ranges, which a zero or negative
            // ad_rate produces.
            if (key == null || key.length() <= 0 || p.getRnd_to() <= p.getRnd_fr()) {
                continue;
            }
            if (p.getAdn_id().equals(except)) {
                alone = except;
            } else {
                picks.add(p);
                total += p.getRnd_to() - p.getRnd_fr();
            }
        }
        if (picks.isEmpty()) {
            return alone;
        }
        // Example: widths 30, 10 and 60 where the third network has an empty key give a total of
        // 40. An r of 0 to 29 picks the first network (75%) and 30 to 39 the second.
        int r = rnd.nextInt(total);
        for (PolicyDTO p : picks) {
            // Each width is subtracted in turn; r starts below the total, so some network drives
            // it negative before the loop ends.
            r -= p.getRnd_to() - p.getRnd_fr();
            if (r < 0) {
                return p.getAdn_id();
            }
        }
        return null;
    }

    /**
     * Swaps in the whole list at once, so a pick never sees a policy half built; it is called from
     * the worker thread and shares the lock with the readers.
     */
    private synchronized void setPolicy(String type, List<PolicyDTO> policy) {
        this.policies.put(type, policy);
    }

    /**
     * Asks the ad server for the type's policy; a reply that is no policy leaves the old one.
     */
    public synchronized void sendRefresh(String type) {
        // The path is built from app id, locale code and type. The fetch runs on its own thread,
        // so the new policy is in place only some time after this method returns.
        new AdmsThread(type, SERVER_URL + "policy/" + this.app_id + "/" + this.local_cd + "/" + type, null).start();
    }

    public void sendRequest(String type, String adn_id) {
        sendReport("request", type, adn_id);
    }

    public void sendImpression(String type, String adn_id) {
        sendReport("impression", type, adn_id);
    }

    public void sendClick(String type, String adn_id) {
        sendReport("click", type, adn_id);
    }

    /**
     * Each report is a form POST of app_id, local_cd, type and adn_id to the report's path, sent
     * on a new thread; there is no retry and the reply is discarded.
     */
    private synchronized void sendReport(String path, String type, String adn_id) {
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("app_id", this.app_id));
        postParams.add(new BasicNameValuePair("local_cd", this.local_cd));
        postParams.add(new BasicNameValuePair("type", type));
        postParams.add(new BasicNameValuePair("adn_id", adn_id));
        new AdmsThread(type, SERVER_URL + path, postParams).start();
    }

    /**
     * POSTs postParams as a form, or without them GETs the policy of type.
     */
    private class AdmsThread extends Thread {
        /**
         * type names the policy slot that a GET reply fills; a null postParams selects GET.
         */
        String type;
        String maddr;
        List<NameValuePair> postParams;

        AdmsThread(String type, String addr, List<NameValuePair> postParams) {
            this.type = type;
            this.maddr = addr;
            this.postParams = postParams;
        }

        @Override
        public void run() {
            try {
                // Each thread builds its own client; 5000 ms caps how long its connections may
                // live.
                HttpClient client = HttpClientBuilder.create()
                        .setConnectionTimeToLive(5000L, TimeUnit.MILLISECONDS).build();
                if (postParams != null) {
                    HttpPost request = new HttpPost(maddr);
                    request.setEntity(new UrlEncodedFormEntity(postParams));
                    // Reading the body out releases the connection; a report's reply is not
                    // otherwise used.
                    EntityUtils.consume(client.execute(request).getEntity());
                    return;
                }
                HttpResponse response = client.execute(new HttpGet(maddr));
                // The reply must be a JSON object holding an rset array; anything else throws and
                // ends in the catch below.
                JSONArray rset = new JSONObject(EntityUtils.toString(response.getEntity())).getJSONArray("rset");

                // Each network's range is as wide as its ad_rate, laid end to end.
                List<PolicyDTO> policy = new ArrayList<PolicyDTO>();
                int rnd_to = 0;
                for (int i = 0; i < rset.length(); i++) {
                    JSONObject obj = rset.getJSONObject(i);
                    PolicyDTO p = new PolicyDTO();
                    p.setAdn_id(obj.getString("adn_id"));
                    // A missing ad_key becomes "", which switches the network off for this type; a
                    // missing ad_rate becomes 0, which gives it no range.
                    p.setAd_key(obj.optString("ad_key"));
                    p.setAd_rate(obj.optInt("ad_rate"));
                    p.setAd_order(obj.optInt("ad_order"));
                    p.setRnd_fr(rnd_to);
                    // Negative rates count as 0, so ranges never overlap or run backward: rates
                    // 30, -5 and 10 give [0,30), [30,30) and [30,40).
                    rnd_to += Math.max(p.getAd_rate(), 0);
                    p.setRnd_to(rnd_to);
                    policy.add(p);
                }
                setPolicy(type, policy);
            } catch (Exception e) {
                // Network, HTTP and JSON failures are only logged, and the previous policy stays
                // in place.
                logPrintStackTrace(e);
            }
        }
    }
}
