package MITI.mimb.message.mimb.request;

import MITI.mimb.driver.DriverError;
import MITI.mimb.message.MessageObject;
import MITI.mimb.message.Request;
import MITI.mimb.message.XmlMessageObject;

import org.w3c.dom.Element;

/**
 * Base of all requests of the mimb service; holds the desktop language.
 */
public abstract class MimbRequest extends Request {

    /**
     * parses a xml request of the mimb service
     * @param requestNode the xml node to parse
     * @return the parsed request as MimbRequest or null if not a mimb request
     * @throws DriverError if the request could not be parsed
     */
    public static MimbRequest fromXml(Element requestNode) throws DriverError {
        // A null node is passed on as a null message object rather than wrapped.
        Request request = Request.parse(requestNode != null ? new XmlMessageObject(requestNode) : null);
        // A request of another service yields null.
        return request instanceof MimbRequest ? (MimbRequest)request : null;
    }

    @Override
    public String getService() {
        return "mimb";
    }

    private String language;

    public MimbRequest() {
        this.language = "";
    }

    /**
     * @return the language code of the users desktop
     */
    public String getLanguage() {
        return language;
    }

    /**
     * sets the language code of the users desktop
     * @param language the language code of the users desktop
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    protected void deserialize(MessageObject message) {
        this.language = message.getAttribute("language");
    }

    @Override
    protected void serialize(MessageObject message) {
        message.setAttribute("language", language);
        // Every mimb request states the "driver" format; deserialize does not read it back.
        message.setAttribute("format", "driver");
    }

    /**
     * @return the type of this request
     */
    public String getRequestType() {
        // Defaults to the simple class name, for example "TestRequest"; subclasses may override.
        return this.getClass().getSimpleName();
    }

}
