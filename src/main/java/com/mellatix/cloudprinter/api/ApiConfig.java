package com.mellatix.cloudprinter.api;

/**
 * Fixed endpoints, field names and timeouts used by {@link ApiClient}.
 * The API Key is sent as the header `x-api-key` on both cloud calls.
 */
public final class ApiConfig {

    private ApiConfig() {}

    // ---- Cloud Print Hub ----------------------------------------------------
    public static final String HUB_UPLOAD_URL =
            "http://api.hub.printvendor.example/api/uploads/public-upload";
    public static final String HUB_PRINT_URL =
            "http://api.hub.printvendor.example/api/v1/print/send";
    /** PDF/image upload field name for the Hub host: {@code media_file}. */
    public static final String HUB_UPLOAD_FILE_FIELD = "media_file";

    // ---- Cloud Print Service ------------------------------------------------
    public static final String SVC_UPLOAD_URL =
            "https://api.service.printvendor.example/api/v1/files/upload";
    public static final String SVC_PRINT_URL =
            "https://api.service.printvendor.example/api/v1/print/send";
    public static final String SVC_UPLOAD_FILE_FIELD = "file";

    // ---- shared HTTP --------------------------------------------------------
    /** API Key header. */
    public static final String HUB_HEADER_API_KEY = "x-api-key";
    public static final String SVC_HEADER_API_KEY = "x-api-key";
    /** Printer field in the print-trigger body is {@code printer_id} on BOTH hosts. */
    public static final String HUB_P_PRINTER_NAME = "printer_id";
    public static final String SVC_P_PRINTER_NAME = "printer_id";
    /** Hub print-trigger body key. */
    public static final String HUB_P_BODY = "data";
    /** Service print-trigger body key. */
    public static final String SVC_P_BODY = "payload";

    // ---- JSON print-trigger payload -----------------------------------------
    public static final String P_TYPE = "type";
    public static final String P_DATA = "data";
    public static final String P_URL = "url";
    public static final String P_CONTENT = "content";
    public static final String TYPE_PDF = "pdf";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_TEXT = "text";

    // ---- WhatsApp gateway ---------------------------------------------------
    public static final String WA_BASE_URL = "https://wa-gateway.printvendor.example";
    public static final String WA_TEXT_URL =
            "https://wa-gateway.printvendor.example/api/1.0/Send/PlainMessage";
    public static final String WA_DOC_URL =
            "https://wa-gateway.printvendor.example/api/1.0/Send/File/DocMessage";
    public static final String WA_P_API_KEY = "apikey";
    public static final String WA_P_NUMBER = "number";
    public static final String WA_P_DEVICE_ID = "deviceId";
    public static final String WA_P_GATEWAY = "gateway";
    public static final String WA_P_CLIENT_ID = "clientId";
    public static final String WA_P_COUNTRY_CODE = "countryCode";
    public static final String WA_P_MESSAGE_INFOS = "messageInfos";
    public static final String WA_P_PRIORITY = "priority";
    public static final String WA_P_MSG = "msg";
    public static final String WA_P_MSG_ID = "msgId";
    public static final String WA_P_LINK_PREVIEW = "linkPreview";
    public static final String WA_P_LINK = "link";
    // multipart document fields
    public static final String WA_P_DOC = "docInfos[0].doc";
    public static final String WA_P_DOC_CAPTION = "docInfos[0].caption";
    public static final String WA_P_DOC_MSG = "docInfos[0].msg";
    public static final String WA_P_DOC_FILE_NAME = "docInfos[0].fileName";

    // WhatsApp defaults
    public static final String WA_CLIENT_ID = "";
    public static final String WA_COUNTRY_CODE = "";
    public static final String WA_GATEWAY = "";
    public static final int WA_DEFAULT_DEVICE_ID = 0;

    // ---- WhatsApp gateway response ------------------------------------------
    public static final String WA_SUCCESS = "SUCCESS";

    // ---- timeouts (seconds) -------------------------------------------------
    public static final int CONNECT_TIMEOUT = 30;
    public static final int READ_TIMEOUT = 90;
    public static final int WRITE_TIMEOUT = 120;

    /** Keys probed (in order) to find the uploaded-file url in the upload response. */
    public static final String[] UPLOAD_URL_KEYS = {
            "file_url", "url", "fileurl", "fileUrl", "link"
    };
}
