/*
 * Carries a list of bridges that all share one direction and converts it to and from a message
 * tree. deserialize builds one Bridge per Bridge child, giving each the list-level direction, the
 * display name and, when present, the Specification info. serialize writes the same shape under a
 * GetBridgeListResponse child. Both methods share the isExport and withSpecification flags: the
 * first picks the single direction written for the whole list, and the second decides whether
 * Specification elements are written at all.
 */
package MITI.mimb.message.mimb.response;

import MITI.mimb.bridge.Bridge;
import MITI.mimb.bridge.BridgeId;
import MITI.mimb.bridge.BridgeId.Direction;
import MITI.mimb.bridge.BridgeInfo;
import MITI.mimb.message.MessageObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A response to a GetBridgeList request. This response contains a list of available
 * bridges in a specified direction.
 */
public class BridgeListResponse extends MimbResponse {
	/**
	 * Bridges keep the order they were added or read in, since an ArrayList backs the collection
	 * and getBridges returns this same list.
	 */
	private Collection<Bridge> bridges = new ArrayList<Bridge>();
	private boolean isExport = false;
	private boolean withSpecification = false;
	
	public void setIsExport(boolean isExport) {
		this.isExport = isExport;
	}

	public boolean isExport() {
		return this.isExport;
	}
	
	public Collection<Bridge> getBridges() {
		return bridges;
	}

	public void addBridge(Bridge bridge) {
		bridges.add(bridge);
	}
	
	public void setWithSpecification(boolean value) {
		withSpecification = value;
	}
	
	public boolean getWithSpecification() {
		return withSpecification;
	}
	
	@Override
	protected void deserialize(MessageObject xml) {
		// Determine the direction
		isExport = xml.getAttribute("direction").equals("EXPORT");
		
		// Process bridge list
		for(MessageObject bridgeNode : xml.list("Bridge")) {
			// isExport is set only by the exact text EXPORT; any other direction value, IMPORT
			// included, gives Direction.IMPORT to every bridge in the list.
			Bridge bridge =	new Bridge(
					new BridgeId(bridgeNode.getAttribute("bridgeIdentifier"),
					isExport ? Direction.EXPORT : Direction.IMPORT));
			MessageObject nameNode = bridgeNode.getFirstChild("DisplayName");
			bridge.setDisplayName(nameNode.getAttribute("bridgeDisplayName"));
			// The list message carries no description, so each bridge gets an empty one rather
			// than none.
			bridge.setDescription("");

			MessageObject specNode = bridgeNode.getFirstChild("Specification");
			if (specNode != null) {
				// The flag is only ever set here, never cleared, so one bridge with a
				// Specification is enough to make serialize write specifications for every bridge
				// that has info.
				withSpecification = true;
				BridgeInfo info = new BridgeInfo();
				info.setVersion(specNode.getAttribute("version"));
				info.setMethodology(specNode.getAttribute("methodology"));
				info.setProductName(specNode.getAttribute("productName"));
				info.setProductVersion(specNode.getAttribute("productVersion"));
				info.setProductCompany(specNode.getAttribute("productCompany"));
				info.setProductWeb(specNode.getAttribute("productWeb"));
				info.setMultiModel(Boolean.parseBoolean(specNode.getAttribute("isMultiModel")));
				bridge.setInfo(info);
			}
			
			bridges.add(bridge);			
		}
	}
	
	@Override
	protected void serialize(MessageObject xml) {
		MessageObject successNode = xml.addChild("GetBridgeListResponse");
		// Direction comes from isExport alone; each bridge's own BridgeId direction is not
		// written, so on reading back every bridge takes the list direction.
		successNode.setAttribute("direction", (isExport ? "EXPORT" : "IMPORT"));
		
		for (Bridge bridge : bridges) {
			MessageObject bridgeNode = successNode.addChild("Bridge");
			bridgeNode.setAttribute("bridgeIdentifier", bridge.getBridgeId().getId());
			MessageObject nameNode = bridgeNode.addChild("DisplayName");
			nameNode.setAttribute("bridgeDisplayName", bridge.getDisplayName());
			
			if (withSpecification && bridge.getInfo() != null) {
				MessageObject specNode = bridgeNode.addChild("Specification");
				specNode.setAttribute("version", bridge.getInfo().getVersion());
				specNode.setAttribute("methodology", bridge.getInfo().getMethodology());
				specNode.setAttribute("productName", bridge.getInfo().getProductName());
				specNode.setAttribute("productVersion", bridge.getInfo().getProductVersion());
				specNode.setAttribute("productCompany", bridge.getInfo().getProductCompany());
				specNode.setAttribute("productWeb", bridge.getInfo().getProductWeb());
				specNode.setAttribute("isMultiModel", String.valueOf(bridge.getInfo().isMultiModel()));
			}
		}
	}
}
