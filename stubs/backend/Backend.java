/*
 * Stand-in for the app's backend server, which can't be had: a JDK HttpServer on localhost:8686 where
 * anyone may sign in. Prentice i (1-25) joined on day i of 2026 with contribution i * 37 % 100.
 */
package backend;

import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.*;
import java.util.stream.*;
import javax.imageio.ImageIO;

/**
 * Every request is answered with HTTP 200: paths under img/ get a one-pixel PNG coloured from the
 * path's hash, and login issues a fresh UUID code with an empty favourite set. All other paths
 * need a known loginCode, then page the prentices, toggle a store favourite or list a store's
 * tasks counting down from oldTaskId, as JSON built by ok and fail.
 */
public class Backend {
	static final String IMG = "http://localhost:8686/img/";
	/** id, name, contact, industry, tasks. */
	static final String[][] STORES = { { "1", "好运便利店", "13800000001", "零售", "15" }, { "2", "空空书店", "13800000002", "图书", "0" } };
	/** Login code to favorite stores. */
	static final Map<String, Set<String>> FAVORITES = new HashMap<>();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8686), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath().substring(1);
			Map<String, String> q = new HashMap<>();
			for (String pair : ("" + ex.getRequestURI().getQuery()).split("&"))
				q.put(pair.split("=")[0], pair.substring(pair.indexOf('=') + 1));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (path.startsWith("img/")) {
				BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
				img.setRGB(0, 0, path.hashCode());
				ImageIO.write(img, "png", out);
			} else {
				out.write(answer(path, q).getBytes("UTF-8"));
			}
			ex.sendResponseHeaders(200, out.size());
			out.writeTo(ex.getResponseBody());
			ex.close();
		});
		server.start();
	}

	static String answer(String path, Map<String, String> q) {
		if (path.equals("login")) {
			String code = UUID.randomUUID().toString();
			FAVORITES.put(code, new HashSet<>());
			return ok("\"loginCode\":\"" + code + "\",\"favCount\":" + FAVORITES.get(code).size());
		}
		Set<String> favorites = FAVORITES.get(q.get("loginCode"));
		if (favorites == null)
			return fail("请先登录");
		if (path.startsWith("prentice")) {
			List<Integer> ids = IntStream.rangeClosed(1, 25).boxed().collect(Collectors.toList());
			ids.sort(Comparator.comparing(i -> "1".equals(q.get("orderType")) ? -(i * 37 % 100) : -i));
			if (path.equals("prentice"))
				ids.retainAll(List.of(Integer.valueOf(q.get("id"))));
			return ids.isEmpty() ? fail("徒弟不存在") : ok("\"prenticeCount\":" + ids.size() + ",\"list\":" + list(ids.stream()
					.skip(ids.indexOf(Integer.valueOf(q.getOrDefault("pageTag", "0"))) + 1).limit(Integer.parseInt(q.getOrDefault("size", "1")))
					.map(i -> String.format("{\"id\":%d,\"name\":\"徒弟%1$d\",\"time\":\"%s\",\"contribution\":%d}", i,
							LocalDate.ofYearDay(2026, i), i * 37 % 100))));
		}
		String[] store = Arrays.stream(STORES).filter(s -> s[0].equals(q.get("storeId"))).findFirst().orElse(null);
		if (store == null)
			return fail("店铺不存在");
		if (path.equals("fav")) {
			if (q.get("isFav").equals("true"))
				favorites.remove(store[0]);
			else
				favorites.add(store[0]);
			return ok("\"favCount\":" + favorites.size());
		}
		int tasks = Integer.parseInt(store[4]), oldTaskId = Integer.parseInt(q.get("oldTaskId"));
		return ok(String.format("\"imgUrl\":\"%sstore%s\",\"name\":\"%s\",\"contact\":\"%s\",\"industry\":\"%s\",\"taskCount\":\"%s\",\"list\":",
				IMG, store[0], store[1], store[2], store[3], store[4])
				+ list(IntStream.iterate(oldTaskId == 0 ? tasks : Math.min(tasks, oldTaskId - 1), i -> i > 0, i -> i - 1)
						.limit(Integer.parseInt(q.get("size"))).mapToObj(i -> String.format(
								"{\"id\":%d,\"title\":\"转发任务%1$d\",\"storeId\":\"%s\",\"isFav\":%b,\"imgUrl\":\"%stask%1$d\"}",
								i, store[0], favorites.contains(store[0]), IMG))));
	}

	static String list(Stream<String> items) {
		return items.collect(Collectors.joining(",", "[", "]"));
	}

	static String ok(String fields) {
		return "{\"code\":0,\"data\":{" + fields + "}}";
	}

	static String fail(String msg) {
		return "{\"code\":1,\"msg\":\"" + msg + "\"}";
	}
}
