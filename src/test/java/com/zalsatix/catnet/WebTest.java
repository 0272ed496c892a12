/*
 * Tests three web screens through their route extras and the screens those routes open. The
 * favourites list must show only the current user's saved news and route a tapped row to the news
 * page. The news page must load its url extra and leave in-page links to the web view. It must
 * also add or remove a favourite row for the signed-in user, or send a signed-out user to login.
 * The knowledge page must fetch a page from a local HTTP server and pass only part of it to the
 * web view. openNews and favourite derive every field from one id, so the two match field for
 * field.
 */
package com.zalsatix.catnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sun.net.httpserver.HttpServer;
import com.zalsatix.catnet.bean.FavNews;
import com.zalsatix.catnet.bean.MyUser;
import com.zalsatix.catnet.login.LoginActivity;
import com.zalsatix.catnet.mine.FavActivity;
import com.zalsatix.catnet.web.CatTentionWeb;
import com.zalsatix.catnet.web.NewsWeb;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class WebTest extends AppTestCase {

    private static CatTentionWeb openNews(String id) {
        ARouter.getInstance().build("/web/catweb").withString("title", "t" + id).withString("url", "http://localhost/" + id)
                .withString("cover", "file:///c" + id).withString("desc", "d" + id).withString("obId", id).navigation();
        return open(CatTentionWeb.class);
    }

    @Test
    public void favouritesListsOnlyTheUsersAndOpensTheNews() throws Exception {
        // Two users each save one favourite; the list is expected to show only tom's, and tom
        // signed up last, so the test relies on the latest sign-up being the current user.
        save(favourite(signUp("ann", "pw"), "1"));
        save(favourite(signUp("tom", "pw"), "2"));
        click(tab(launch(), R.id.rb_mine, 3), R.id.ll_fav);
        RecyclerView list = open(FavActivity.class).findViewById(R.id.rv_fav);
        // One row rather than two shows that the list filters by the current user's objectId
        // instead of showing the whole table.
        assertEquals(1, list.getAdapter().getItemCount());
        item(list, 0).performClick();
        // The tapped row must route with exactly the fields favourite stored for id "2", with its
        // id coming back as the obId extra.
        assertOpened(CatTentionWeb.class, "title", "t2", "url", "http://localhost/2", "cover", "file:///c2", "desc", "d2", "obId", "2");
    }

    /**
     * The id set here is the news id, kept apart from the row's objectId; userId ties the row to
     * its user and is the field that the list and the later queries filter on.
     */
    private static FavNews favourite(MyUser user, String id) {
        FavNews fav = new FavNews();
        fav.setTitle("t" + id);
        fav.setUrl("http://localhost/" + id);
        fav.setCover("file:///c" + id);
        fav.setDesc("d" + id);
        fav.setId(id);
        fav.setUserId(user.getObjectId());
        return fav;
    }

    @Test
    public void newsPageLoadsUrlAndTogglesFavourite() {
        MyUser tom = signUp("tom", "pw");
        CatTentionWeb web = openNews("7");
        WebView page = web.findViewById(R.id.web_main);
        // The shadow records the last url given to loadUrl, so this checks that the url extra
        // reached the web view unchanged. The request passed to shouldOverrideUrlLoading next is a
        // proxy that answers every call with null, so the client must decide without reading it; a
        // call to a method with a boolean result would throw NullPointerException.
        assertEquals("http://localhost/7", shadowOf(page).getLastLoadedUrl());
        // a link tapped in the page is left to the web view to load
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, (WebResourceRequest) Proxy.newProxyInstance(
                WebResourceRequest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> null)));
        // Tom is signed in, so the first tap on the top-right image should save a favourite and
        // show the success toast.
        click(web, R.id.iv_right_img);
        assertEquals("收藏成功", toast());
        // The empty braces make an anonymous subclass, which keeps FavNews as a type argument that
        // reflection can read at run time; the filter on tom's objectId limits the rows to his.
        FavNews fav = new Rows<FavNews>() {}.where("userId", tom.getObjectId()).get(0);
        assertEquals("t7", fav.getTitle());
        assertEquals("7", fav.getId());
        assertEquals("http://localhost/7", fav.getUrl());
        // a later visit finds the favourite and takes it back
        click(openNews("7"), R.id.iv_right_img);
        // The cancel toast and the empty query together show that the row was deleted, not only
        // that the icon changed.
        assertEquals("已取消收藏", toast());
        assertTrue(new Rows<FavNews>() {}.where("userId", tom.getObjectId()).isEmpty());
    }

    @Test
    public void newsPageAsksForLoginBeforeFavourite() {
        // Nobody signs up in this test, so there is no current user and the tap must open login
        // instead of saving.
        click(openNews("7"), R.id.iv_right_img);
        assertOpened(LoginActivity.class);
        // With no user objectId to filter on, the check looks for any row that holds news id "7".
        assertTrue(new Rows<FavNews>() {}.where("id", "7").isEmpty());
    }

    /**
     * Opens the knowledge screen and waits until it hands HTML to the web view, then returns that
     * HTML. The page comes from a real HTTP server, so the wait needs real time as well as calls
     * to idle.
     */
    private static String knowledgePage(String url) throws Exception {
        ARouter.getInstance().build("/web/news").withString("title", "猫咪知识").withString("url", url).navigation();
        WebView web = open(NewsWeb.class).findViewById(R.id.web_main);
        ShadowWebView.LoadDataWithBaseURL page = null;
        // Up to 400 rounds of 25 ms allow about 10 seconds; each round sleeps and then calls idle
        // before checking the shadow again. If nothing has loaded by then, page stays null and the
        // assert below fails with NullPointerException.
        for (int i = 0; i < 400 && page == null; i++) {
            Thread.sleep(25);
            idle();
            page = shadowOf(web).getLastLoadDataWithBaseURL();
        }
        // The HTML must be loaded with NewsWeb's own base URL, not with the address of the local
        // server it came from.
        assertEquals(NewsWeb.BASE_URL, page.baseUrl);
        return page.data;
    }

    @Test
    public void knowledgePageDropsTheSitesPartsOrShowsNothing() throws Exception {
        // Binding to the loopback address with port 0 lets the system pick a free port, which is
        // read back later; a backlog of 0 asks for the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Only the path "/full" gets the complete page with site header, crumb, back link,
            // five paragraphs, related list and footer; any other path, such as "/bare", gets one
            // paragraph and none of that structure.
            byte[] body = (exchange.getRequestURI().getPath().equals("/full")
                    ? "<html><body><header>site header</header><div id=crumb>crumb</div><div class=detailbox>"
                    + "<div class=newsdetail><a>back</a><p>one</p><p>two</p><p>three</p><p>four</p><p>five</p></div></div>"
                    + "<div class=listbox>more news</div><footer>site footer</footer></body></html>"
                    : "<html><body><p>one</p></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            // The length is the byte count of the UTF-8 body, so the response goes out with a
            // fixed Content-Length; closing the body stream below ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // The URL names localhost while the server listens on the loopback address, so
            // localhost must resolve to it.
            String base = "http://localhost:" + server.getAddress().getPort();
            String page = knowledgePage(base + "/full");
            // Only the first two paragraphs of the news body are kept; the header, crumb, back
            // link, later paragraphs, related list and footer must all be gone.
            assertTrue(page.contains("<p>one</p>") && page.contains("<p>two</p>"));
            for (String gone : new String[]{"site header", "crumb", "back", "three", "four", "five", "more news", "site footer"}) {
                assertFalse(gone, page.contains(gone));
            }
            // String.split drops trailing empty strings, so four pieces come, for example, from
            // three empty paragraphs with text between and after them, as in
            // "a<p></p>b<p></p>c<p></p>d".
            assertEquals(4, page.split("<p></p>").length);
            // A page without the news structure gives empty HTML, and knowledgePage still requires
            // it to be loaded with the base URL.
            assertEquals("", knowledgePage(base + "/bare"));
        } finally {
            // stop(0) returns without waiting for open exchanges; because it sits in finally, the
            // port and the server thread are freed even when an assertion fails.
            server.stop(0);
        }
    }
}
