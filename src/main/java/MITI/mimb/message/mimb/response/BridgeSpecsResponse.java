/*
 * Holds detailed specifications for a set of bridges, keyed by bridge identity, and converts them
 * to and from a message tree. Each ModelBridge element groups five children, Bridge, Vendor, Tool,
 * Methodology and ToolInterface, which deserialize folds into one BridgeSpecification. serialize
 * writes them back out under a GetBridgeSpecsResponse child, in the map's iteration order.
 * Specifications enter the shared map through addBridgeSpec or through deserialize, and both
 * replace any earlier entry for an equal BridgeId.
 */
package MITI.mimb.message.mimb.response;

import MITI.mimb.bridge.BridgeId;
import MITI.mimb.bridge.BridgeId.Direction;
import MITI.mimb.bridge.BridgeSpecification;
import MITI.mimb.bridge.BridgeSpecification.Methodology;
import MITI.mimb.bridge.BridgeSpecification.Tool;
import MITI.mimb.bridge.BridgeSpecification.ToolInterface;
import MITI.mimb.bridge.BridgeSpecification.Vendor;
import MITI.mimb.message.MessageObject;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class BridgeSpecsResponse extends MimbResponse {
	/**
	 * A LinkedHashMap keeps first-insertion order for iteration and serialize; putting a spec for
	 * a BridgeId already present replaces the value but keeps its original position. Key equality
	 * comes from BridgeId's equals and hashCode.
	 */
	private Map<BridgeId, BridgeSpecification> specs = new LinkedHashMap<BridgeId, BridgeSpecification>();
	
	/**
	 * Returns the map's live values view, so later additions show through it and its order is the
	 * map's order.
	 */
	public Collection<BridgeSpecification> getBridgeSpecs() {
		return specs.values();
	}
	
	public BridgeSpecification getBridgeSpec(BridgeId bridgeId) {
		return specs.get(bridgeId);
	}
	
	/**
	 * The key is taken from the spec once, at this call, so changing the spec's BridgeId
	 * afterwards leaves it filed under the old key for getBridgeSpec.
	 */
	public void addBridgeSpec(BridgeSpecification spec) {
		specs.put(spec.getBridgeId(), spec);
	}
	
	@Override
	protected void deserialize(MessageObject xml) {
		for (MessageObject modelBridgeNode :  xml.list("ModelBridge")) {
			// The five children are fetched with getFirstChild and dereferenced below without
			// checks, so each ModelBridge needs every one of them; only the first child of each
			// name is read.
			MessageObject bridgeNode = modelBridgeNode.getFirstChild("Bridge");
			MessageObject vendorNode = modelBridgeNode.getFirstChild("Vendor");
			MessageObject toolNode = modelBridgeNode.getFirstChild("Tool");
			MessageObject methodNode = modelBridgeNode.getFirstChild("Methodology");
			MessageObject interfaceNode = modelBridgeNode.getFirstChild("ToolInterface");

			// Direction must be an exact Direction constant name or Enum.valueOf throws; serialize
			// writes name(), which reads back unchanged.
			BridgeId bridgeId = new BridgeId(bridgeNode.getAttribute("id"), Direction.valueOf(bridgeNode.getAttribute("direction")));
			Vendor vendor = new Vendor(vendorNode.getAttribute("id"), vendorNode.getAttribute("name"), vendorNode.getAttribute("web"));
			Tool tool = new Tool(toolNode.getAttribute("name"), toolNode.getAttribute("previousName"), toolNode.getAttribute("versions"), toolNode.getAttribute("web"));
			Methodology methodology = new Methodology(methodNode.getAttribute("summary"), methodNode.getAttribute("toolCategory"));
			ToolInterface toolInterface = new ToolInterface(interfaceNode.getAttribute("summary"), interfaceNode.getAttribute("api"), interfaceNode.getAttribute("file"));

			BridgeSpecification spec = new BridgeSpecification();
			spec.setBridgeId(bridgeId);
			spec.setVendor(vendor);
			spec.setTool(tool);
			spec.setMethodology(methodology);
			spec.setToolInterface(toolInterface);
			spec.setDisplayName(bridgeNode.getAttribute("displayName"));
			// Each flag uses Boolean.parseBoolean, so only "true" in any letter case sets it, and
			// anything else, a missing attribute included, clears it.
			spec.setEnabled(Boolean.parseBoolean(bridgeNode.getAttribute("isEnabled")));
			// The attribute is spelled IsWindowsOnly with a capital I, and serialize uses the same
			// spelling, so both sides must change together.
			spec.setWindowsOnly(Boolean.parseBoolean(bridgeNode.getAttribute("IsWindowsOnly")));
			spec.setAlias(Boolean.parseBoolean(bridgeNode.getAttribute("isAlias")));
			spec.setToolRequired(Boolean.parseBoolean(bridgeNode.getAttribute("isToolRequired")));
			spec.setRepositoryMultiModel(Boolean.parseBoolean(bridgeNode.getAttribute("isRepositoryMultiModel")));
			spec.setRepositoryBrowsable(Boolean.parseBoolean(bridgeNode.getAttribute("isRepositoryBrowsable")));
			spec.setIncrementallyHarvestable(Boolean.parseBoolean(bridgeNode.getAttribute("isIncrementallyHarvestable")));
			spec.setDataProfile(Boolean.parseBoolean(bridgeNode.getAttribute("isDataProfile")));
			spec.setMimbOemEnabled(Boolean.parseBoolean(bridgeNode.getAttribute("isMimbOemEnabled")));
			// partnershipLevel is kept as plain text, unlike the boolean flags above.
			spec.setPartnershipLevel(bridgeNode.getAttribute("partnershipLevel"));
			
			specs.put(bridgeId, spec);
		}
	}
	
	@Override
	protected void serialize(MessageObject xml) {
		MessageObject successNode = xml.addChild("GetBridgeSpecsResponse");
		
		// Vendor, Tool, Methodology and ToolInterface are dereferenced without null checks, so
		// each spec needs all four set before serialize; deserialize always sets them.
		for (BridgeSpecification bridgeSpec : specs.values()) {
			MessageObject modelBridgeNode = successNode.addChild("ModelBridge");
			
			MessageObject bridgeNode = modelBridgeNode.addChild("Bridge");
			bridgeNode.setAttribute("id", bridgeSpec.getBridgeId().getId());
			bridgeNode.setAttribute("direction", bridgeSpec.getBridgeId().getDirection().name());
			bridgeNode.setAttribute("displayName", bridgeSpec.getDisplayName());
			bridgeNode.setAttribute("isEnabled", String.valueOf(bridgeSpec.isEnabled()));
			bridgeNode.setAttribute("IsWindowsOnly", String.valueOf(bridgeSpec.isWindowsOnly()));
			bridgeNode.setAttribute("isAlias", String.valueOf(bridgeSpec.isAlias()));
			bridgeNode.setAttribute("isToolRequired", String.valueOf(bridgeSpec.isToolRequired()));
			bridgeNode.setAttribute("isRepositoryMultiModel", String.valueOf(bridgeSpec.isRepositoryMultiModel()));
			bridgeNode.setAttribute("isRepositoryBrowsable", String.valueOf(bridgeSpec.isRepositoryBrowsable()));
			bridgeNode.setAttribute("isIncrementallyHarvestable", String.valueOf(bridgeSpec.isIncrementallyHarvestable()));
			bridgeNode.setAttribute("isDataProfile", String.valueOf(bridgeSpec.isDataProfile()));
			bridgeNode.setAttribute("isMimbOemEnabled", String.valueOf(bridgeSpec.isMimbOemEnabled()));
			bridgeNode.setAttribute("partnershipLevel", bridgeSpec.getPartnershipLevel());
						
			MessageObject vendorNode = modelBridgeNode.addChild("Vendor");
			vendorNode.setAttribute("id", bridgeSpec.getVendor().getId());
			vendorNode.setAttribute("name", bridgeSpec.getVendor().getName());
			vendorNode.setAttribute("web", bridgeSpec.getVendor().getWeb());
			
			MessageObject toolNode = modelBridgeNode.addChild("Tool");
			toolNode.setAttribute("name", bridgeSpec.getTool().getName());
			toolNode.setAttribute("previousName", bridgeSpec.getTool().getPreviousName());
			toolNode.setAttribute("versions", bridgeSpec.getTool().getVersions());
			toolNode.setAttribute("web", bridgeSpec.getTool().getWeb());
			
			MessageObject methodologyNode = modelBridgeNode.addChild("Methodology");
			methodologyNode.setAttribute("summary", bridgeSpec.getMethodology().getSummary());
			methodologyNode.setAttribute("toolCategory", bridgeSpec.getMethodology().getToolCategory());
			
			MessageObject toolInterfaceNode = modelBridgeNode.addChild("ToolInterface");
			toolInterfaceNode.setAttribute("summary", bridgeSpec.getToolInterface().getSummary());
			toolInterfaceNode.setAttribute("api", bridgeSpec.getToolInterface().getApi());
			toolInterfaceNode.setAttribute("file", bridgeSpec.getToolInterface().getFile());
		}
	}
}
