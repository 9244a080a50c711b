/*
 * Keeps a local mirror of the room server's document list and current page in two LPKVOSubject
 * holders. They change only through the server's messages and through previewDoc. The constructor
 * subscribes to doc_all_res, doc_add, doc_del and page_change, bound to this view model's scope,
 * and only then sends doc_all_req. Request methods only send, and the local state changes when the
 * server's message comes back through those handlers. A page_change for a document not yet listed
 * is held and shown once a list update brings that document.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPUploadDocumentUserModel;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.courseware.LPCoursewareModel;
import com.baijiayun.livecore.network.LPWSServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.uber.autodispose.AutoDispose;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The room's document list and the page the room shows. The room server keeps both: it answers
 * doc_all_req with the list (and then the page shown), and tells everyone of each doc_add,
 * doc_del and page_change. Uploading a file makes it a document: the web API keeps the file and
 * describes it, then doc_add puts it in the list (its id is the file's id).
 */
public class LPDocListViewModel extends LPBaseViewModel {
    /**
     * The message types, sent in the message-type field by request and used to pick the room
     * server's streams.
     */
    public static final String DOC_ALL_REQ = "doc_all_req", DOC_ALL_RES = "doc_all_res", DOC_ADD = "doc_add",
            DOC_DEL = "doc_del", PAGE_CHANGE = "page_change";

    /** A document of the list: one document per docId (pptUrl set for an animated PPT). */
    public static class DocModel extends LPCoursewareModel {
        /**
         * The document's identity: equals and hashCode use only this field, so two DocModels with
         * the same id are equal whatever their other fields hold.
         */
        public String docId;
        public String pptUrl;
        public String url;
        public boolean isEnableRecord;
        public float width;
        public float height;
        public int totalPages;

        public DocModel() {
            coursewareType = LPCoursewareType.DOC;
        }

        /** A document as the room server describes it (the fields of LPDocumentModel). */
        static DocModel from(LPDocumentModel doc, JsonObject json) {
            DocModel model = new DocModel();
            model.docId = doc.id;
            model.number = doc.fid;
            model.name = doc.name;
            model.ext = doc.ext;
            model.size = doc.size;
            model.url = doc.urlPrefix;
            model.pptUrl = doc.pptHtmlUrl;
            model.width = doc.width;
            model.height = doc.height;
            model.totalPages = doc.totalPages;
            // bind_source and last_modified are read from the raw JSON rather than the parsed
            // model, and default to 0 when absent.
            model.bindSource = json.has("bind_source") ? json.get("bind_source").getAsInt() : 0;
            model.lastModified = json.has("last_modified") ? json.get("last_modified").getAsLong() : 0;
            // userModel stays null unless the uploader info carries a name.
            if (doc.userInfo != null && doc.userInfo.has("name")) {
                model.userModel = new LPUploadDocumentUserModel();
                model.userModel.userName = doc.userInfo.get("name").getAsString();
            }
            return model;
        }

        @Override
        public boolean equals(Object o) {
            // This id-only equality lets List.remove find an older entry for the same id, which
            // the doc_add handler relies on.
            return o instanceof DocModel && Objects.equals(docId, ((DocModel) o).docId);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(docId);
        }
    }

    /** The document the room shows and its page (0 first). */
    public static class DocPage {
        public final DocModel doc;
        public final int page;

        DocPage(DocModel doc, int page) {
            this.doc = doc;
            this.page = page;
        }
    }

    /**
     * Starts as an empty list. Each change stores a new list and the handlers copy before editing,
     * so a stored list is never edited in place here.
     */
    private final LPKVOSubject<List<DocModel>> docList = new LPKVOSubject<>(new ArrayList<>());
    private final LPKVOSubject<DocPage> docPage = new LPKVOSubject<>();
    /** The page last asked for by doc id, shown once its document is in the list. */
    private String pendingDocId;
    /**
     * Meaningful only while pendingDocId is not null; showPage overwrites it on every call.
     */
    private int pendingPage;

    public LPDocListViewModel(LPSDKContext context) {
        super(context);
        getLPSDKContext().getRoomServer().getObservableOf(DOC_ALL_RES).as(AutoDispose.autoDisposable(this)).subscribe(json -> {
            List<DocModel> all = new ArrayList<>();
            // A response without doc_list empties the local list.
            if (json.has("doc_list")) {
                for (JsonElement doc : json.getAsJsonArray("doc_list")) {
                    all.add(parse(doc.getAsJsonObject()));
                }
            }
            setDocs(all);
        });
        getLPSDKContext().getRoomServer().getObservableOf(DOC_ADD).as(AutoDispose.autoDisposable(this)).subscribe(json -> {
            DocModel doc = parse(json.getAsJsonObject("doc"));
            // A document already listed is removed and then appended again. With [a, b], a doc_add
            // of a gives [b, a], and the entry carries the new fields.
            List<DocModel> docs = new ArrayList<>(docList.getParameter());
            docs.remove(doc);
            docs.add(doc);
            setDocs(docs);
        });
        getLPSDKContext().getRoomServer().getObservableOf(DOC_DEL).as(AutoDispose.autoDisposable(this)).subscribe(json -> {
            List<DocModel> docs = new ArrayList<>(docList.getParameter());
            // An unknown id makes getDoc return null, and removing null changes nothing because
            // the list holds no nulls.
            docs.remove(getDoc(json.get("doc_id").getAsString()));
            setDocs(docs);
        });
        getLPSDKContext().getRoomServer().getObservableOf(PAGE_CHANGE).as(AutoDispose.autoDisposable(this))
                .subscribe(json -> showPage(json.get("doc_id").getAsString(), json.get("page").getAsInt()));
        // Sent only after all four subscriptions exist, so the response and any early page changes
        // reach their handlers.
        getLPSDKContext().getRoomServer().sendRequest(request(DOC_ALL_REQ));
    }

    private static DocModel parse(JsonObject json) {
        return DocModel.from(LPJsonUtils.gson.fromJson(json, LPDocumentModel.class), json);
    }

    /**
     * Retries a held page after every list change. It is synchronized with showPage because both
     * read and write the pending fields.
     */
    private synchronized void setDocs(List<DocModel> docs) {
        docList.setParameter(docs);
        if (pendingDocId != null && getDoc(pendingDocId) != null) {
            showPage(pendingDocId, pendingPage);
        }
    }

    /**
     * Example: a page_change for doc 7, page 3, that arrives before doc 7 is listed keeps
     * pendingDocId 7 and pendingPage 3. When doc_add lists doc 7, setDocs calls back here, finds
     * it, clears pendingDocId and publishes page 3. A found document always clears any older held
     * page.
     */
    private synchronized void showPage(String docId, int page) {
        DocModel doc = getDoc(docId);
        pendingDocId = doc == null ? docId : null;
        pendingPage = page;
        if (doc != null) {
            docPage.setParameter(new DocPage(doc, page));
        }
    }

    private static JsonObject request(String messageType) {
        JsonObject request = new JsonObject();
        request.addProperty(LPWSServer.MESSAGE_TYPE, messageType);
        return request;
    }

    public List<DocModel> getDocList() {
        return new ArrayList<>(docList.getParameter());
    }

    /** The document with this id, or null. */
    public DocModel getDoc(String docId) {
        for (DocModel doc : docList.getParameter()) {
            // A linear scan that returns the first match.
            if (doc.docId.equals(docId)) {
                return doc;
            }
        }
        return null;
    }

    /** The list each time it changes (a copy). */
    public Observable<List<DocModel>> getObservableOfDocListChanged() {
        // Each emission is copied, so a subscriber may edit its list without touching the stored
        // one.
        return docList.newObservableOfParameterChanged().toObservable().map(ArrayList::new);
    }

    /** The document and page the room shows, as they change; null before any. */
    public DocPage getDocPage() {
        return docPage.getParameter();
    }

    public Observable<DocPage> getObservableOfDocPageChanged() {
        return docPage.newObservableOfParameterChanged().toObservable();
    }

    /** Adds the described document to the room (teacher or assistant). */
    public void requestDocAdd(LPDocumentModel doc) {
        getLPSDKContext().getRoomServer().requestDocAdd(doc);
    }

    /**
     * Only sends the request; the local list drops the document when the server's doc_del comes
     * back.
     */
    public void requestDocDel(String docId) {
        JsonObject request = request(DOC_DEL);
        request.addProperty("doc_id", docId);
        getLPSDKContext().getRoomServer().sendRequest(request);
    }

    /** Shows the page of the document to the room (teacher or assistant). */
    public void requestPageChange(String docId, int page) {
        JsonObject request = request(PAGE_CHANGE);
        request.addProperty("doc_id", docId);
        request.addProperty("page", page);
        // The shown page changes here only when the server's page_change arrives.
        getLPSDKContext().getRoomServer().sendRequest(request);
    }

    /** Shows the document here only, as a preview: the room goes on showing its page. */
    public void previewDoc(String docId) {
        // Sets the page locally without telling the server and without touching a held page. The
        // next page_change from the server replaces it. An unknown id does nothing.
        DocModel doc = getDoc(docId);
        if (doc != null) {
            docPage.setParameter(new DocPage(doc, 0));
        }
    }

    /**
     * Uploads the local file: the web API describes it as a document (emitted), and it is added
     * to the room. The uploading model gets the file's id.
     */
    public Observable<LPDocumentModel> requestUploadDoc(LPUploadingDocumentModel uploading) {
        // Nothing is uploaded until the result is subscribed. doOnNext runs for each described
        // document before that document reaches the subscriber.
        return getLPSDKContext().getWebServer().uploadDocument(getLPSDKContext().getRoomToken(),
                String.valueOf(getLPSDKContext().getRoomInfo().roomId), uploading)
                .doOnNext(doc -> {
                    uploading.fileId = doc.fid;
                    // Records the current user's name and number as the uploader before
                    // requestDocAdd sends the document.
                    doc.addUserInfo(getLPSDKContext().getCurrentUser().name, getLPSDKContext().getCurrentUser().number, null);
                    requestDocAdd(doc);
                });
    }
}
