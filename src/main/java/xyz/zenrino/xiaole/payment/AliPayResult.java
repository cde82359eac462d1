package xyz.zenrino.xiaole.payment;

/**
 * Fields of the string PayTask.pay returns, "resultStatus={9000};memo={...};result={...}". A field
 * ends at the ';' that starts the next "key={", so values may hold ';' or braces themselves.
 */
public class AliPayResult {

    private String resultStatus;
    private String result;

    public AliPayResult(String raw) {
        for (String field : raw.split(";(?=\\w+=\\{)")) {
            int start = field.indexOf("={");
            int end = field.lastIndexOf('}');
            if (start < 0 || end < start + 2) {
                continue;
            }
            String key = field.substring(0, start);
            String value = field.substring(start + 2, end);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
