/*
 * Turns the VAST XML carried in an AdInfo into SdkSettings and reports the result synchronously
 * through a ResultCallback. loadSettings seeds the tracker lists from the AdInfo, parses the XML
 * with the JDK DOM parser, then adds urls found anywhere in the document by tag name. The two
 * helpers gather trimmed, non-empty text, one by element name and one by the event attribute of
 * Tracking elements. A failure stops early with a VAST error code, and the settings passed on hold
 * whatever was gathered up to that point.
 */
package ad.session;

import android.content.Context;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import ads.core.AdInfo;
import ads.core.ResultCallback;

/**
 * Reads a VAST document into the settings of a video ad.
 */
public final class StringDecoder {
    /** VAST error codes: the XML can't be parsed, no supported MediaFile. */
    private static final int XML_ERROR = 100;
    private static final int NO_MEDIA_FILE = 403;

    /**
     * Parses the VAST in adInfo.adId and calls back at once. A failure still hands on settings
     * holding the VAST's Error urls, and the VAST error code as the message.
     */
    public static void loadSettings(Context context, AdInfo adInfo, String requestId, ResultCallback callback) {
        // Settings are built before parsing so even the failure callbacks carry the request id and
        // the seeded lists.
        SdkSettings settings = new SdkSettings();
        settings.requestId = requestId;
        // Each list is a fresh copy and a null list becomes empty, so the addAll calls below never
        // change the AdInfo's own lists.
        settings.impressionUrls = new ArrayList<>(adInfo.impressionUrls == null ? new ArrayList<>() : adInfo.impressionUrls);
        settings.clickUrls = new ArrayList<>(adInfo.clickUrls == null ? new ArrayList<>() : adInfo.clickUrls);
        // The AdInfo's extraUrls start the error list.
        settings.errorUrls = new ArrayList<>(adInfo.extraUrls == null ? new ArrayList<>() : adInfo.extraUrls);
        Element vast;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Entity references are left unexpanded in the parsed document.
            factory.setExpandEntityReferences(false);
            // The VAST text is taken from adInfo.adId; a null adId throws inside the try and is
            // reported as error 100 like any unparseable XML.
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(adInfo.adId.getBytes(StandardCharsets.UTF_8)));
            vast = document.getDocumentElement();
        } catch (Exception e) {
            // Parsing failed here, so the settings hold only the lists seeded from the AdInfo and
            // no urls from the XML.
            callback.onResult(false, settings, String.valueOf(XML_ERROR), XML_ERROR);
            return;
        }
        // getElementsByTagName searches every descendant in document order, so two Impression
        // elements anywhere in the document both end up in the list.
        settings.errorUrls.addAll(texts(vast, "Error"));
        settings.impressionUrls.addAll(texts(vast, "Impression"));
        settings.clickUrls.addAll(texts(vast, "ClickTracking"));
        List<String> through = texts(vast, "ClickThrough");
        // Only the first ClickThrough is kept; later ones are ignored.
        settings.clickThroughUrl = through.isEmpty() ? null : through.get(0);
        List<String> media = texts(vast, "MediaFile");
        // With no MediaFile the error, impression and click urls gathered so far still go out with
        // code 403.
        if (media.isEmpty()) {
            callback.onResult(false, settings, String.valueOf(NO_MEDIA_FILE), NO_MEDIA_FILE);
            return;
        }
        // The first MediaFile in document order is chosen; its attributes are not looked at.
        settings.mediaUrl = media.get(0);
        settings.creativeViewUrls = tracking(vast, "creativeView");
        settings.pauseTrackUrls = tracking(vast, "pause");
        settings.resumeUrls = tracking(vast, "resume");
        settings.skipUrls = tracking(vast, "skip");
        settings.completeUrls = tracking(vast, "complete");
        settings.closeUrls = tracking(vast, "close");
        // close and closeLinear trackers share one list, so either event fires both sets.
        settings.closeUrls.addAll(tracking(vast, "closeLinear"));
        settings.trackItems = new ArrayList<>();
        // Progress trackers are stored in ascending order of percentage.
        settings.trackItems.add(new SdkSettings.TrackItem(0, tracking(vast, "start")));
        settings.trackItems.add(new SdkSettings.TrackItem(25, tracking(vast, "firstQuartile")));
        settings.trackItems.add(new SdkSettings.TrackItem(50, tracking(vast, "midpoint")));
        settings.trackItems.add(new SdkSettings.TrackItem(75, tracking(vast, "thirdQuartile")));
        // Success carries a null message and code 0.
        callback.onResult(true, settings, null, 0);
    }

    /**
     * Collects the trimmed text of every element with this tag; e.g. text "  x  " becomes "x", and
     * elements whose text trims to nothing are skipped.
     */
    private static List<String> texts(Element root, String tag) {
        List<String> result = new ArrayList<>();
        NodeList nodes = root.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            String text = nodes.item(i).getTextContent().trim();
            if (!text.isEmpty()) {
                result.add(text);
            }
        }
        return result;
    }

    /**
     * Scans every Tracking element in the document and keeps those whose event attribute equals
     * the given name exactly, case included, with the same trimming and empty filter as texts.
     */
    private static List<String> tracking(Element root, String event) {
        List<String> result = new ArrayList<>();
        NodeList nodes = root.getElementsByTagName("Tracking");
        for (int i = 0; i < nodes.getLength(); i++) {
            // The cast holds because getElementsByTagName returns only elements.
            Element tracking = (Element) nodes.item(i);
            if (event.equals(tracking.getAttribute("event")) && !tracking.getTextContent().trim().isEmpty()) {
                result.add(tracking.getTextContent().trim());
            }
        }
        return result;
    }
}
