/*
 * Tests the HttpClent request flow and LibJsonParse against a LocalServer. FarmRequest is a small
 * request subclass that records what its callbacks receive. Each request test sends a GET or POST
 * and runs the main looper until a callback fires. It then checks the request the server saw and
 * the mapped result. The last test parses JSON into beans directly and reads back sample documents
 * made by DocomentWriter.
 */
package com.lw.baseproject.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lw.farmlink.LocalServer;
import com.ralsanex.library.LibJsonParse;
import com.ralsanex.library.http.AjaxParams;
import com.ralsanex.library.util.DocomentWriter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpClentTest {
	/**
	 * Bean covering each kind LibJsonParse maps: a string, numbers, a boolean, a nested bean, a
	 * list of beans, a map of beans and a list of strings.
	 */
	public static class Farm {
		public String name;
		public int count;
		public long id;
		public boolean open;
		public Crop crop;
		public ArrayList<Crop> crops;
		public HashMap<String, Crop> plots;
		public ArrayList<String> tags;
	}

	public static class Crop {
		public String name;
		public double price;
	}

	/**
	 * Covers the harder sample-document cases: an untyped Object field, a List declared by its
	 * interface, and a map whose values are lists.
	 */
	public static class Season {
		public Object note;
		public List<Crop> rows;
		public HashMap<String, ArrayList<Crop>> plots;
	}

	/** A request class as an app writes it. */
	static class FarmRequest extends HttpClent<Object> implements HttpCallBack<Object> {
		/**
		 * The test thread polls this flag through LocalServer.until.
		 */
		volatile boolean finished;
		Object result;
		Object[] extras;
		String failure;

		FarmRequest() {
			super(RuntimeEnvironment.getApplication());
			setHttpCallBack(this);
			setGenericClass(Farm.class);
			setUrlPath("api/farm");
		}

		@Override
		protected void creatParams() {
			mParams = new AjaxParams();
		}

		@Override
		public String creatToken() {
			return "";
		}

		@Override
		public void onSuccess(Object t, Object... objects) {
			result = t;
			// Keeps the extra node values so the test can check their order and types.
			extras = objects;
		}

		@Override
		public void onFinish() {
			finished = true;
		}

		@Override
		public void onFailure(Throwable t, String strMsg) {
			failure = strMsg;
		}

		/**
		 * Registers the reply before sending, then waits for either the finish callback or the
		 * failure callback, so one helper serves both success and error cases.
		 */
		FarmRequest get(LocalServer server, String reply) throws Exception {
			server.reply("/api/farm", reply);
			sendGetRequest();
			LocalServer.until(() -> finished || failure != null);
			return this;
		}
	}

	@Test
	public void getSendsParamsAndMapsDataToBeans() throws Exception {
		try (LocalServer server = new LocalServer()) {
			FarmRequest request = new FarmRequest();
			// The expected url shows the params appended in insertion order and UTF-8 url-encoded:
			// the space becomes + and each Chinese character becomes percent escapes.
			request.addParam("page", 2);
			request.addParam("q", "小 麦");
			request.get(server, "{\"code\":0,\"data\":{\"name\":\"农场\",\"count\":3,"
					+ "\"crop\":{\"name\":\"小麦\",\"price\":2.5},\"crops\":[{\"name\":\"玉米\"},{\"name\":\"稻\"}]}}");
			// lastRequest holds the full url because the client goes through LocalServer's proxy,
			// which receives absolute request URIs.
			assertEquals("http://api.backend.example/api/farm?page=2&q=%E5%B0%8F+%E9%BA%A6", server.lastRequest);
			// The generic class set in the constructor decides the bean type for the data node.
			Farm farm = (Farm) request.result;
			assertEquals("农场", farm.name);
			assertEquals(3, farm.count);
			assertEquals(2.5, farm.crop.price, 0);
			assertEquals("稻", farm.crops.get(1).name);
			assertTrue(request.finished);
		}
	}

	@Test
	public void postWithFileIsMultipart() throws Exception {
		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), "JPEGDATA".getBytes());
		try (LocalServer server = new LocalServer()) {
			server.reply("/api/farm", "{\"code\":0,\"data\":\"ok\"}");
			FarmRequest request = new FarmRequest();
			request.addParam("farm", "农场");
			// Adding a File makes the body multipart, so each field arrives as its own part with
			// CRLF framing.
			request.addParam("photo", photo);
			request.sendPostRequest();
			// There is no failure check here; the test only waits for finished.
			LocalServer.until(() -> request.finished);
			assertEquals("ok", request.result);
			assertTrue(server.lastContentType.startsWith("multipart/form-data; boundary="));
			assertTrue(server.lastBody.contains("name=\"farm\"\r\n\r\n农场\r\n"));
			assertTrue(server.lastBody.contains("name=\"photo\"; filename=\"" + photo.getName() + "\""));
			assertTrue(server.lastBody.contains("JPEGDATA"));
		}
	}

	@Test
	public void repliesAreDispatchedByCodeAndMode() throws Exception {
		try (LocalServer server = new LocalServer()) {
			// Codes 9001 and 2 are both expected to fail with the server's message, and an empty
			// reply with a fixed text.
			assertEquals("请先认证", new FarmRequest().get(server, "{\"code\":9001,\"message\":\"请先认证\"}").failure);
			assertEquals("参数错误", new FarmRequest().get(server, "{\"code\":2,\"message\":\"参数错误\"}").failure);
			assertEquals("没有请求到数据", new FarmRequest().get(server, "").failure);

			FarmRequest codeThree = new FarmRequest();
			// In this mode, code 3 is expected to fail with the code itself as the message instead
			// of the server text.
			codeThree.setMode(HttpClent.MODE_HAS_DATANODE_CODE);
			assertEquals("3", codeThree.get(server, "{\"code\":3,\"message\":\"x\"}").failure);

			FarmRequest plain = new FarmRequest();
			// The raw body is expected back as the result, even though its code is nonzero.
			plain.setMode(HttpClent.MODE_CALLBACK_STRING);
			assertEquals("{\"code\":1}", plain.get(server, "{\"code\":1}").result);

			// With named nodes, the first node's value becomes the result and the rest arrive as
			// extras in the order they were added, converted to Integer and Float.
			FarmRequest nodes = new FarmRequest();
			nodes.addNode("farm", Farm.class);
			nodes.addNode("total", Integer.class);
			nodes.addNode("area", Float.class);
			nodes.get(server, "{\"code\":0,\"data\":{\"farm\":{\"name\":\"农场\"},\"total\":5,\"area\":2.5}}");
			assertEquals("农场", ((Farm) nodes.result).name);
			assertEquals(5, nodes.extras[0]);
			assertEquals(2.5f, (Float) nodes.extras[1], 0);

			// With the server stopped, the proxy connection fails. The client is expected to
			// report its network error text and still call onFinish.
			server.server.stop(0);
			FarmRequest refused = new FarmRequest().get(server, "");
			assertEquals("网络异常，请检查网络连接。", refused.failure);
			assertTrue(refused.finished);
		}
	}

	@Test
	public void parserConvertsValuesAndReadsSampleDocuments() throws Exception {
		// Quoted numbers check string-to-long and string-to-int parsing. A null name must leave
		// the field null, and the plots object checks the plain-object form of a map.
		Farm farm = LibJsonParse.getBean(Farm.class, new JSONObject("{\"id\":\"12345678901\",\"count\":\"7\","
				+ "\"open\":true,\"name\":null,\"plots\":{\"东\":{\"name\":\"稻\"}},\"tags\":[\"有机\",\"绿色\"]}"));
		assertEquals(12345678901L, farm.id);
		assertEquals(7, farm.count);
		assertTrue(farm.open);
		assertNull(farm.name);
		assertEquals("稻", farm.plots.get("东").name);
		assertEquals("绿色", farm.tags.get(1));

		// The first element of creatJsonArray is expected to be a sample document: empty strings,
		// zero numbers and three list entries. Its map is written as an array of key0 objects,
		// which getBean reads back through getMap's array form.
		JSONArray sample = DocomentWriter.creatJsonArray(Farm.class);
		JSONObject document = sample.getJSONObject(0);
		assertEquals("", document.get("name"));
		assertEquals(0, document.getJSONObject("crop").get("price"));
		assertEquals(3, document.getJSONArray("crops").length());
		Farm parsed = LibJsonParse.getBean(Farm.class, document);
		assertEquals(3, parsed.crops.size());
		assertEquals("", parsed.plots.get("key0").name);

		// For Season, the expected sample writes the Object field as an empty object, and the map
		// of lists as an array with an empty object under key0.
		JSONObject season = DocomentWriter.creatDocoment(Season.class);
		assertEquals(0, season.getJSONObject("note").length());
		assertEquals(3, season.getJSONArray("rows").length());
		assertEquals(0, season.getJSONArray("plots").getJSONObject(0).getJSONObject("key0").length());
	}
}
