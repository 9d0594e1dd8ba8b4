/*
 * A stand-in for the provider's server (the Orca TV API that the app's ApiUrls name), written for
 * this project. A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that reads a data file
 * (stubs/provider-data.json: channel groups and channels with their schedules, VOD sections,
 * movies, series, the account and the latest app version) and computes every answer from that data
 * and the request. Logos and covers are generated one-colour PNGs, streams are a short generated
 * tone (WAV), the "apk" of an update is a small generated file. Start it, then point the app at it:
 * ApiUrls.setHubUrl(server.getBaseUrl()).
 *
 * Paths (relative to the base URL http://127.0.0.1:PORT/):
 *   POST checkupdate              {"version_code"}         -> {"isUpdated","msg","url_new_version"}
 *   GET  update/orca-NAME.apk                              -> the new build (bytes)
 *   POST checkMacAddr             {"mac"}                  -> {"access_token","refresh_token"} or {"error"}
 *   POST refreshToken             {"refresh_token"}        -> {"access_token","refresh_token"} or {"error"}
 *   POST checkActiveCode          {"code"}                 -> {"active","msg"}
 *   GET  liveTv?encoding=E        (Bearer)                 -> {"groups":[{id,name,logo,locked,code,channels:[
 *                                                               {id,name,url,logo,player,epg,timeshift:{host,path}}]}]}
 *   POST live/epg                 {"channel_id","channel_name"} -> {"current":{start,stop,title,description},"next":{..}}
 *   GET  live/ID[.m3u8|.ts]                                -> the channel's stream
 *   GET  timeshift?stream=ID&start=yyyy-MM-dd:HH-mm        -> the channel's stream from then (404 outside its window)
 *   GET  logos/group/ID.png, logos/channel/ID.png, images/section/ENTITY.png, images/ENTITY/ID.png
 *   GET  vod                      (Bearer)                 -> {"sections":[{name,entity,image,categories:[{id,name,filters:[{key,values}]}]}]}
 *   GET  vod/CATEGORY?page=N[&year=Y][&sort=name|year|rating] -> {"page","pages","total","items":[{id,name,image}]}
 *   GET  vod/ENTITY?page=N&keyword=K                       -> same shape, the search in movies or series
 *   GET  vod/ENTITY/info?id=ID    (Bearer optional, for watched marks) -> movie or series details
 *   GET  vod/ENTITY/sub?id=ID                              -> {"subtitles":[{name,url}]}
 *   GET  vod/ENTITY/trailler?ytbid=CODE                    -> {"link"}
 *   POST vod/watched?link=LINK    (Bearer)                 -> {"status":"ok"}
 *   GET  subtitles/MOVIE/LANG.srt                          -> SRT (one entry is written malformed on purpose)
 *   GET  media/movie/ID.wav, media/episode/ID.wav, media/trailer/CODE.wav
 *   POST report                   {"message","mac"}        -> {"status":"ok"}
 * ENTITY is "movie" or "serie". Pages count from 1.
 */
package com.valvafen.orcatv.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ProviderServer {
    public static final String DEFAULT_DATA_FILE = "stubs/provider-data.json";
    static final String EPG_FORMAT = "yyyy-MM-dd HH:mm:ss";
    static final String TIMESHIFT_FORMAT = "yyyy-MM-dd:HH-mm";

    private final JSONObject data;
    private HttpServer server;
    private ExecutorService executor;
    /** access token -> [device, expiry millis] */
    private final Map<String, Object[]> accessTokens = new ConcurrentHashMap<>();
    /** refresh token -> device */
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** device -> watched episode links */
    private final Map<String, Set<String>> watched = new ConcurrentHashMap<>();
    private final List<String> reports = new CopyOnWriteArrayList<>();

    public ProviderServer() throws IOException {
        this(new File(DEFAULT_DATA_FILE));
    }

    public ProviderServer(File dataFile) throws IOException {
        try {
            this.data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("Bad data file " + dataFile, e);
        }
    }

    /**
     * The data the answers are computed from; a test may change it while the server runs.
     */
    public JSONObject getData() {
        return data;
    }

    /**
     * Starts listening on 127.0.0.1:port (0 picks a free port).
     */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /**
     * The messages the app reported (POST report), oldest first.
     */
    public List<String> getReports() {
        return reports;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ProviderServer server = args.length > 1 ? new ProviderServer(new File(args[1])) : new ProviderServer();
        server.start(port);
        System.out.println("Provider stand-in listening on " + server.getBaseUrl());
    }

    // ---------------------------------------------------------------- routing

    private void answer(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        String[] parts = path.split("/");

        if (method.equals("POST")) {
            JSONObject body = readBody(exchange);
            switch (path) {
                case "checkupdate":
                    json(exchange, 200, checkUpdate(body, base));
                    return;
                case "checkMacAddr":
                    json(exchange, 200, checkMac(body));
                    return;
                case "refreshToken":
                    JSONObject refreshed = refresh(body);
                    json(exchange, refreshed.has("error") ? 401 : 200, refreshed);
                    return;
                case "checkActiveCode":
                    json(exchange, 200, checkActiveCode(body));
                    return;
                case "live/epg":
                    JSONObject epg = epg(body.optString("channel_id"));
                    json(exchange, epg.has("error") ? 404 : 200, epg);
                    return;
                case "vod/watched":
                    String device = device(exchange);
                    if (device == null) {
                        unauthenticated(exchange);
                        return;
                    }
                    watchedBy(device).add(query.get("link"));
                    json(exchange, 200, new JSONObject().put("status", "ok"));
                    return;
                case "report":
                    reports.add(body.optString("message"));
                    json(exchange, 200, new JSONObject().put("status", "ok"));
                    return;
            }
            notFound(exchange);
            return;
        }

        if (path.equals("liveTv") || path.equals("vod")) {
            if (device(exchange) == null) {
                unauthenticated(exchange);
            } else if (path.equals("liveTv")) {
                json(exchange, 200, liveTv(base, query.get("encoding")));
            } else {
                json(exchange, 200, sections(base));
            }
            return;
        }
        if (path.equals("timeshift")) {
            JSONObject channel = findChannel(query.get("stream"));
            if (channel == null || !inTimeShiftWindow(channel, query.get("start"))) {
                notFound(exchange);
            } else {
                send(exchange, 200, "audio/wav", tone(channel.getInt("id") + 7, 10));
            }
            return;
        }
        if (parts.length == 2 && parts[0].equals("live")) {
            JSONObject channel = findChannel(parts[1].replaceFirst("\\..*$", ""));
            if (channel == null) {
                notFound(exchange);
            } else {
                send(exchange, 200, "audio/wav", tone(channel.getInt("id"), 10));
            }
            return;
        }
        if (parts.length == 3 && (parts[0].equals("logos") || parts[0].equals("images")) && parts[2].endsWith(".png")) {
            String color = colorOf(parts[1], parts[2].substring(0, parts[2].length() - 4));
            if (color == null) {
                notFound(exchange);
            } else {
                boolean cover = parts[0].equals("images") && !parts[1].equals("section");
                send(exchange, 200, "image/png", png(color, cover ? 120 : 64, cover ? 180 : 64));
            }
            return;
        }
        if (parts.length == 3 && parts[0].equals("media") && parts[2].endsWith(".wav")) {
            send(exchange, 200, "audio/wav", tone(parts[2].hashCode(), 10));
            return;
        }
        if (parts.length == 3 && parts[0].equals("subtitles") && parts[2].endsWith(".srt")) {
            String srt = subtitleFile(parts[1], parts[2].substring(0, parts[2].length() - 4));
            if (srt == null) {
                notFound(exchange);
            } else {
                send(exchange, 200, "text/plain; charset=utf-8", srt.getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        if (parts.length == 2 && parts[0].equals("update") && parts[1].endsWith(".apk")) {
            String name = parts[1].replaceFirst("^orca-", "").replaceFirst("\\.apk$", "");
            if (!name.equals(data.getJSONObject("update").getString("version_name"))) {
                notFound(exchange);
            } else {
                send(exchange, 200, "application/vnd.android.package-archive", apk(name));
            }
            return;
        }
        if (parts.length == 3 && parts[0].equals("vod")) {
            JSONObject item = findVod(parts[1], query.get("id"));
            switch (parts[2]) {
                case "info":
                    if (item == null) {
                        notFound(exchange);
                    } else if (parts[1].equals("movie")) {
                        json(exchange, 200, movieDetails(item, base));
                    } else {
                        json(exchange, 200, serieDetails(item, base, device(exchange)));
                    }
                    return;
                case "sub":
                    if (item == null || !parts[1].equals("movie")) {
                        notFound(exchange);
                    } else {
                        json(exchange, 200, new JSONObject().put("subtitles", subtitles(item, base)));
                    }
                    return;
                case "trailler":
                    if (findByTrailer(parts[1], query.get("ytbid")) == null) {
                        notFound(exchange);
                    } else {
                        json(exchange, 200, new JSONObject().put("link", base + "media/trailer/" + query.get("ytbid") + ".wav"));
                    }
                    return;
            }
        }
        if (parts.length == 2 && parts[0].equals("vod")) {
            JSONObject page = vodPage(parts[1], query, base);
            if (page == null) {
                notFound(exchange);
            } else {
                json(exchange, 200, page);
            }
            return;
        }
        notFound(exchange);
    }

    // ---------------------------------------------------------------- update and account

    private JSONObject checkUpdate(JSONObject body, String base) throws JSONException {
        JSONObject update = data.getJSONObject("update");
        JSONObject answer = new JSONObject();
        if (body.optInt("version_code") >= update.getInt("version_code")) {
            answer.put("isUpdated", true);
            answer.putOpt("msg", update.optString("latest_message", null));
        } else {
            String name = update.getString("version_name");
            answer.put("isUpdated", false);
            answer.put("msg", String.format(update.getString("new_message"), name));
            answer.put("url_new_version", base + "update/orca-" + name + ".apk");
        }
        return answer;
    }

    private JSONObject checkMac(JSONObject body) throws JSONException {
        JSONObject account = data.getJSONObject("account");
        if (!account.getBoolean("active")) {
            return new JSONObject().put("error", account.getString("message"));
        }
        return issueTokens(body.optString("mac"));
    }

    private JSONObject refresh(JSONObject body) throws JSONException {
        String device = refreshTokens.remove(body.optString("refresh_token"));
        if (device == null) {
            return new JSONObject().put("error", "Invalid refresh token");
        }
        return issueTokens(device);
    }

    private JSONObject issueTokens(String device) throws JSONException {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        long ttl = data.getJSONObject("account").getLong("token_ttl") * 1000L;
        accessTokens.put(access, new Object[]{device, System.currentTimeMillis() + ttl});
        refreshTokens.put(refresh, device);
        return new JSONObject().put("access_token", access).put("refresh_token", refresh);
    }

    private JSONObject checkActiveCode(JSONObject body) throws JSONException {
        JSONObject account = data.getJSONObject("account");
        if (account.getString("activation_code").equals(body.optString("code"))) {
            account.put("active", true);
            return new JSONObject().put("active", true).put("msg", "Your account is active");
        }
        return new JSONObject().put("active", false).put("msg", "Wrong activation code");
    }

    /**
     * The device of the request's valid Bearer token, or null.
     */
    private String device(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        Object[] token = accessTokens.get(header.substring(7));
        if (token == null || (Long) token[1] < System.currentTimeMillis()) {
            return null;
        }
        return (String) token[0];
    }

    private Set<String> watchedBy(String device) {
        Set<String> links = watched.get(device);
        if (links == null) {
            links = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
            watched.put(device, links);
        }
        return links;
    }

    // ---------------------------------------------------------------- live

    private JSONObject liveTv(String base, String encoding) throws JSONException {
        String extension = "hls".equals(encoding) ? ".m3u8" : "mpeg".equals(encoding) ? ".ts" : "";
        JSONArray groups = new JSONArray();
        JSONArray source = data.getJSONArray("groups");
        for (int i = 0; i < source.length(); i++) {
            JSONObject group = source.getJSONObject(i);
            JSONArray channels = new JSONArray();
            JSONArray sourceChannels = group.getJSONArray("channels");
            for (int j = 0; j < sourceChannels.length(); j++) {
                JSONObject channel = sourceChannels.getJSONObject(j);
                int id = channel.getInt("id");
                JSONObject out = new JSONObject()
                        .put("id", id)
                        .put("name", channel.getString("name"))
                        .put("url", base + "live/" + id + extension)
                        .put("logo", base + "logos/channel/" + id + ".png")
                        .put("player", channel.optInt("player", -1))
                        .put("epg", channel.optJSONArray("schedule") != null && channel.getJSONArray("schedule").length() > 0);
                if (channel.optInt("timeshift_hours") > 0) {
                    out.put("timeshift", new JSONObject().put("host", base).put("path", "timeshift"));
                }
                channels.put(out);
            }
            groups.put(new JSONObject()
                    .put("id", group.getInt("id"))
                    .put("name", group.getString("name"))
                    .put("logo", base + "logos/group/" + group.getInt("id") + ".png")
                    .put("locked", group.optBoolean("locked"))
                    .put("code", group.optString("code"))
                    .put("channels", channels));
        }
        return new JSONObject().put("groups", groups);
    }

    private JSONObject findChannel(String id) throws JSONException {
        JSONArray groups = data.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONArray channels = groups.getJSONObject(i).getJSONArray("channels");
            for (int j = 0; j < channels.length(); j++) {
                if (String.valueOf(channels.getJSONObject(j).getInt("id")).equals(id)) {
                    return channels.getJSONObject(j);
                }
            }
        }
        return null;
    }

    /**
     * Now and next from the channel's daily schedule (start times "HH:mm", each programme lasting
     * until the next one starts), in this machine's time zone.
     */
    JSONObject epg(String channelId) throws JSONException {
        JSONObject channel = findChannel(channelId);
        JSONArray schedule = channel == null ? null : channel.optJSONArray("schedule");
        if (schedule == null || schedule.length() == 0) {
            return new JSONObject().put("error", "No EPG for channel " + channelId);
        }
        Calendar now = Calendar.getInstance();
        Calendar dayStart = (Calendar) now.clone();
        dayStart.set(Calendar.HOUR_OF_DAY, 0);
        dayStart.set(Calendar.MINUTE, 0);
        dayStart.set(Calendar.SECOND, 0);
        dayStart.set(Calendar.MILLISECOND, 0);
        // programme starts of yesterday, today and tomorrow, in order
        List<Long> starts = new ArrayList<>();
        List<JSONObject> programmes = new ArrayList<>();
        for (int day = -1; day <= 1; day++) {
            for (int i = 0; i < schedule.length(); i++) {
                String[] time = schedule.getJSONObject(i).getString("start").split(":");
                Calendar start = (Calendar) dayStart.clone();
                start.add(Calendar.DAY_OF_MONTH, day);
                start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
                start.set(Calendar.MINUTE, Integer.parseInt(time[1]));
                starts.add(start.getTimeInMillis());
                programmes.add(schedule.getJSONObject(i));
            }
        }
        int current = 0;
        for (int i = 0; i < starts.size(); i++) {
            if (starts.get(i) <= now.getTimeInMillis()) {
                current = i;
            }
        }
        SimpleDateFormat format = new SimpleDateFormat(EPG_FORMAT, Locale.US);
        return new JSONObject()
                .put("current", programme(programmes.get(current), starts.get(current), starts.get(current + 1), format))
                .put("next", programme(programmes.get(current + 1), starts.get(current + 1), starts.get(current + 2), format));
    }

    private static JSONObject programme(JSONObject programme, long start, long stop, SimpleDateFormat format) throws JSONException {
        return new JSONObject()
                .put("start", format.format(new Date(start)))
                .put("stop", format.format(new Date(stop)))
                .put("title", programme.getString("title"))
                .put("description", programme.optString("description"));
    }

    private boolean inTimeShiftWindow(JSONObject channel, String start) {
        int hours = channel.optInt("timeshift_hours");
        if (hours <= 0 || start == null) {
            return false;
        }
        try {
            long time = new SimpleDateFormat(TIMESHIFT_FORMAT, Locale.US).parse(start).getTime();
            long now = System.currentTimeMillis();
            return time <= now && time >= now - hours * 3600000L;
        } catch (ParseException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- VOD

    private JSONObject sections(String base) throws JSONException {
        JSONArray sections = new JSONArray();
        JSONArray source = data.getJSONObject("vod").getJSONArray("sections");
        for (int i = 0; i < source.length(); i++) {
            JSONObject section = source.getJSONObject(i);
            String entity = section.getString("entity");
            JSONArray categories = new JSONArray();
            JSONArray sourceCategories = section.getJSONArray("categories");
            for (int j = 0; j < sourceCategories.length(); j++) {
                JSONObject category = sourceCategories.getJSONObject(j);
                JSONArray filters = new JSONArray();
                JSONArray keys = category.optJSONArray("filters");
                for (int k = 0; keys != null && k < keys.length(); k++) {
                    filters.put(new JSONObject().put("key", keys.getString(k))
                            .put("values", filterValues(keys.getString(k), itemsOf(entity, category.getString("id")))));
                }
                categories.put(new JSONObject()
                        .put("id", category.getString("id"))
                        .put("name", category.getString("name"))
                        .put("filters", filters));
            }
            sections.put(new JSONObject()
                    .put("name", section.getString("name"))
                    .put("entity", entity)
                    .put("image", base + "images/section/" + entity + ".png")
                    .put("categories", categories));
        }
        return new JSONObject().put("sections", sections);
    }

    /**
     * "year": the years of the category's items, newest first; "sort": the orders a page can take.
     */
    private static JSONArray filterValues(String key, List<JSONObject> items) {
        JSONArray values = new JSONArray();
        if (key.equals("year")) {
            TreeSet<String> years = new TreeSet<>(Collections.<String>reverseOrder());
            for (JSONObject item : items) {
                years.add(item.optString("year"));
            }
            for (String year : years) {
                values.put(year);
            }
        } else if (key.equals("sort")) {
            values.put("name").put("year").put("rating");
        }
        return values;
    }

    private JSONArray vodItems(String entity) throws JSONException {
        return data.getJSONObject("vod").getJSONArray(entity.equals("movie") ? "movies" : "series");
    }

    private JSONObject findVod(String entity, String id) throws JSONException {
        if (!entity.equals("movie") && !entity.equals("serie")) {
            return null;
        }
        JSONArray items = vodItems(entity);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("id").equals(id)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject findByTrailer(String entity, String code) throws JSONException {
        if (!entity.equals("movie") && !entity.equals("serie")) {
            return null;
        }
        JSONArray items = vodItems(entity);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optString("trailer").equals(code)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * The items of a category (categoryId null: all items of the entity).
     */
    private List<JSONObject> itemsOf(String entity, String categoryId) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        JSONArray items = vodItems(entity);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONArray categories = item.getJSONArray("categories");
            for (int j = 0; j < categories.length(); j++) {
                if (categoryId == null || categories.getString(j).equals(categoryId)) {
                    result.add(item);
                    break;
                }
            }
        }
        return result;
    }

    private String entityOfCategory(String categoryId) throws JSONException {
        JSONArray sections = data.getJSONObject("vod").getJSONArray("sections");
        for (int i = 0; i < sections.length(); i++) {
            JSONArray categories = sections.getJSONObject(i).getJSONArray("categories");
            for (int j = 0; j < categories.length(); j++) {
                if (categories.getJSONObject(j).getString("id").equals(categoryId)) {
                    return sections.getJSONObject(i).getString("entity");
                }
            }
        }
        return null;
    }

    /**
     * A page of a category (filtered and sorted) or of a search: key is a category id, or an
     * entity with a keyword.
     */
    private JSONObject vodPage(String key, Map<String, String> query, String base) throws JSONException {
        List<JSONObject> items;
        final String entity;
        if (key.equals("movie") || key.equals("serie")) {
            entity = key;
            String keyword = query.containsKey("keyword") ? query.get("keyword").toLowerCase(Locale.ROOT) : "";
            items = new ArrayList<>();
            for (JSONObject item : itemsOf(entity, null)) {
                if (item.getString("title").toLowerCase(Locale.ROOT).contains(keyword)) {
                    items.add(item);
                }
            }
        } else {
            entity = entityOfCategory(key);
            if (entity == null) {
                return null;
            }
            items = itemsOf(entity, key);
            String year = query.get("year");
            if (year != null && year.length() > 0) {
                List<JSONObject> ofYear = new ArrayList<>();
                for (JSONObject item : items) {
                    if (item.optString("year").equals(year)) {
                        ofYear.add(item);
                    }
                }
                items = ofYear;
            }
            final String sort = query.get("sort");
            if (sort != null && sort.length() > 0) {
                Collections.sort(items, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        if (sort.equals("year")) {
                            return b.optString("year").compareTo(a.optString("year"));
                        }
                        if (sort.equals("rating")) {
                            return Double.compare(b.optDouble("rating", 0), a.optDouble("rating", 0));
                        }
                        return a.optString("title").compareToIgnoreCase(b.optString("title"));
                    }
                });
            }
        }
        int size = data.getJSONObject("vod").getInt("page_size");
        int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
        int pages = (items.size() + size - 1) / size;
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < items.size() && i < page * size; i++) {
            JSONObject item = items.get(i);
            out.put(new JSONObject()
                    .put("id", item.getString("id"))
                    .put("name", item.getString("title"))
                    .put("image", base + "images/" + entity + "/" + item.getString("id") + ".png"));
        }
        return new JSONObject().put("page", page).put("pages", pages).put("total", items.size()).put("items", out);
    }

    private JSONArray categoryNames(JSONObject item) throws JSONException {
        JSONArray names = new JSONArray();
        JSONArray ids = item.getJSONArray("categories");
        JSONArray sections = data.getJSONObject("vod").getJSONArray("sections");
        for (int k = 0; k < ids.length(); k++) {
            for (int i = 0; i < sections.length(); i++) {
                JSONArray categories = sections.getJSONObject(i).getJSONArray("categories");
                for (int j = 0; j < categories.length(); j++) {
                    if (categories.getJSONObject(j).getString("id").equals(ids.getString(k))) {
                        names.put(categories.getJSONObject(j).getString("name"));
                    }
                }
            }
        }
        return names;
    }

    private JSONObject movieDetails(JSONObject movie, String base) throws JSONException {
        String id = movie.getString("id");
        return new JSONObject()
                .put("id", id)
                .put("title", movie.getString("title"))
                .put("description", movie.optString("description"))
                .put("year", movie.optString("year"))
                .put("duration", movie.optString("duration"))
                .put("rating", movie.optString("rating"))
                .put("categories", categoryNames(movie))
                .put("cover", base + "images/movie/" + id + ".png")
                .put("link", base + "media/movie/" + id + ".wav")
                .put("trailer", movie.optString("trailer"))
                .put("subtitles", subtitles(movie, base));
    }

    private JSONArray subtitles(JSONObject movie, String base) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray subtitles = movie.optJSONArray("subtitles");
        for (int i = 0; subtitles != null && i < subtitles.length(); i++) {
            JSONObject subtitle = subtitles.getJSONObject(i);
            out.put(new JSONObject()
                    .put("name", subtitle.getString("name"))
                    .put("url", base + "subtitles/" + movie.getString("id") + "/" + subtitle.getString("lang") + ".srt"));
        }
        return out;
    }

    /**
     * The SRT of a movie's subtitle: each line of the data shown 3 s, one every 4 s. A subtitle
     * marked "malformed" gets broken timings.
     */
    private String subtitleFile(String movieId, String lang) throws JSONException {
        JSONObject movie = findVod("movie", movieId);
        if (movie == null) {
            return null;
        }
        JSONObject subtitle = null;
        JSONArray subtitles = movie.optJSONArray("subtitles");
        for (int i = 0; subtitles != null && i < subtitles.length(); i++) {
            if (subtitles.getJSONObject(i).getString("lang").equals(lang)) {
                subtitle = subtitles.getJSONObject(i);
            }
        }
        JSONArray lines = movie.getJSONObject("lines").optJSONArray(lang);
        if (subtitle == null || lines == null) {
            return null;
        }
        StringBuilder srt = new StringBuilder();
        for (int i = 0; i < lines.length(); i++) {
            srt.append(i + 1).append('\n');
            if (subtitle.optBoolean("malformed")) {
                srt.append("00:00:0").append(i * 4).append(" -> later\n");
            } else {
                srt.append(srtTime(i * 4000L + 1000L)).append(" --> ").append(srtTime(i * 4000L + 4000L)).append('\n');
            }
            srt.append(lines.getString(i)).append("\n\n");
        }
        return srt.toString();
    }

    private static String srtTime(long millis) {
        return String.format(Locale.US, "%02d:%02d:%02d,%03d", millis / 3600000L, millis / 60000L % 60,
                millis / 1000L % 60, millis % 1000L);
    }

    private JSONObject serieDetails(JSONObject serie, String base, String device) throws JSONException {
        Set<String> seen = device == null ? new HashSet<String>() : watchedBy(device);
        JSONArray seasons = new JSONArray();
        JSONArray sourceSeasons = serie.getJSONArray("seasons");
        for (int i = 0; i < sourceSeasons.length(); i++) {
            JSONObject season = sourceSeasons.getJSONObject(i);
            JSONArray episodes = new JSONArray();
            JSONArray sourceEpisodes = season.getJSONArray("episodes");
            for (int j = 0; j < sourceEpisodes.length(); j++) {
                JSONObject episode = sourceEpisodes.getJSONObject(j);
                String link = base + "media/episode/" + episode.getString("id") + ".wav";
                episodes.put(new JSONObject()
                        .put("id", episode.getString("id"))
                        .put("title", episode.getString("title"))
                        .put("description", episode.optString("description"))
                        .put("link", link)
                        .put("watched", seen.contains(link)));
            }
            seasons.put(new JSONObject().put("name", season.getString("name")).put("episodes", episodes));
        }
        String id = serie.getString("id");
        return new JSONObject()
                .put("id", id)
                .put("title", serie.getString("title"))
                .put("description", serie.optString("description"))
                .put("year", serie.optString("year"))
                .put("categories", categoryNames(serie))
                .put("cover", base + "images/serie/" + id + ".png")
                .put("trailer", serie.optString("trailer"))
                .put("seasons", seasons);
    }

    // ---------------------------------------------------------------- generated files

    /**
     * The colour of a group, channel, section or VOD item, as "rrggbb", or null if there is none.
     */
    private String colorOf(String kind, String id) throws JSONException {
        switch (kind) {
            case "group": {
                JSONArray groups = data.getJSONArray("groups");
                for (int i = 0; i < groups.length(); i++) {
                    if (String.valueOf(groups.getJSONObject(i).getInt("id")).equals(id)) {
                        return groups.getJSONObject(i).optString("color", "868e96");
                    }
                }
                return null;
            }
            case "channel": {
                JSONObject channel = findChannel(id);
                return channel == null ? null : channel.optString("color", "868e96");
            }
            case "section": {
                JSONArray sections = data.getJSONObject("vod").getJSONArray("sections");
                for (int i = 0; i < sections.length(); i++) {
                    if (sections.getJSONObject(i).getString("entity").equals(id)) {
                        return sections.getJSONObject(i).optString("color", "868e96");
                    }
                }
                return null;
            }
            default: {
                JSONObject item = findVod(kind, id);
                return item == null ? null : item.optString("color", "868e96");
            }
        }
    }

    static byte[] png(String color, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(Integer.parseInt(color, 16)).getRGB();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * A WAV file (8 kHz, 8 bit, mono) of a tone whose pitch depends on seed.
     */
    static byte[] tone(int seed, int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        double frequency = 220 + Math.abs(seed % 20) * 22;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, rate);
        writeInt(out, rate);
        writeShort(out, 1);
        writeShort(out, 8);
        writeAscii(out, "data");
        writeInt(out, samples);
        for (int i = 0; i < samples; i++) {
            out.write((int) (128 + 60 * Math.sin(2 * Math.PI * frequency * i / rate)));
        }
        return out.toByteArray();
    }

    /**
     * The stand-in's build of version name: a small file that names it.
     */
    static byte[] apk(String name) {
        StringBuilder content = new StringBuilder();
        while (content.length() < 8192) {
            content.append("Orca TV update ").append(name).append(" (provider stand-in)\n");
        }
        return content.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void writeAscii(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        out.write(bytes, 0, bytes.length);
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >> 8);
        out.write(value >> 16);
        out.write(value >> 24);
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >> 8);
    }

    // ---------------------------------------------------------------- HTTP helpers

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            } else if (pair.length() > 0) {
                query.put(URLDecoder.decode(pair, "UTF-8"), "");
            }
        }
        return query;
    }

    private static JSONObject readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, length);
        }
        String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
        try {
            return body.isEmpty() ? new JSONObject() : new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static void json(HttpExchange exchange, int status, JSONObject json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void unauthenticated(HttpExchange exchange) throws IOException, JSONException {
        json(exchange, 401, new JSONObject().put("error", "Unauthenticated."));
    }

    private static void notFound(HttpExchange exchange) throws IOException, JSONException {
        json(exchange, 404, new JSONObject().put("error", "Not found: " + exchange.getRequestURI()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
