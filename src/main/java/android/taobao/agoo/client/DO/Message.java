package android.taobao.agoo.client.DO;

/**
 * One message of the push channel: its id, the task that sent it, its type, a short digest and
 * its content (JSON text).
 */
public class Message implements IMTOPDataObject {

    private String message_id;
    private String task;
    private String type;
    private String digest;
    private String content;

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
