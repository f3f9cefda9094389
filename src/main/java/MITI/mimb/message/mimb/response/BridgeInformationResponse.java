/*
 * Converts one bridge's full description between a Bridge object and a message tree, in both
 * directions. deserialize reads the bridge identity, an optional Specification child and each
 * BridgeParameter child into a new Bridge held in the bridge field. For each parameter it also
 * reads the possible values, file extensions and default value. serialize writes the same
 * structure back out under a GetBridgeInformationResponse child. The bridge field is the only
 * state the two methods and the accessors share, so serialize needs it set first, either by
 * setBridge or by an earlier deserialize.
 */
package MITI.mimb.message.mimb.response;

import MITI.mimb.bridge.Bridge;
import MITI.mimb.bridge.BridgeId;
import MITI.mimb.bridge.BridgeId.Direction;
import MITI.mimb.bridge.BridgeInfo;
import MITI.mimb.bridge.BridgeParameter;
import MITI.mimb.bridge.BridgeParameter.OpenMode;
import MITI.mimb.bridge.BridgeParameter.ParameterType;
import MITI.mimb.bridge.BridgeParameterValue;
import MITI.mimb.message.MessageObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A response to a GetBridgeInformation request. This response contains information
 * about a specific bridge, including all its available parameters.
 */
public class BridgeInformationResponse extends MimbResponse {
	private Bridge bridge;

	public Bridge getBridge() {
		return bridge;
	}

	public void setBridge(Bridge bridge) {
		this.bridge = bridge;
	}

	@Override
	protected void deserialize(MessageObject xml) {
		// The direction attribute must match a Direction constant name exactly, since Enum.valueOf
		// throws IllegalArgumentException for any other text; serialize writes name(), so the
		// values it produces read back unchanged.
		bridge = new Bridge(new BridgeId(xml.getAttribute("bridgeIdentifier"), Direction.valueOf(xml.getAttribute("direction"))));
		bridge.setDisplayName(xml.getAttribute("bridgeDisplayName"));
		bridge.setDescription(xml.getAttribute("description"));

		// Specification is optional; without it the bridge info stays unset, and serialize writes
		// it back only when getInfo() is non-null.
		MessageObject specNode = xml.getFirstChild("Specification");
		if (specNode != null) {
			BridgeInfo info = new BridgeInfo();
			info.setVersion(specNode.getAttribute("version"));
			info.setMethodology(specNode.getAttribute("methodology"));
			info.setProductName(specNode.getAttribute("productName"));
			info.setProductVersion(specNode.getAttribute("productVersion"));
			info.setProductCompany(specNode.getAttribute("productCompany"));
			info.setProductWeb(specNode.getAttribute("productWeb"));
			// Boolean.parseBoolean yields true only for "true" in any letter case, so a missing or
			// misspelled value reads as false.
			info.setMultiModel(Boolean.parseBoolean(specNode.getAttribute("isMultiModel")));
			bridge.setInfo(info);
		}

		// The list is attached to the bridge before it is filled, so the parameters added in the
		// loop below are the ones the bridge holds, in document order.
		List<BridgeParameter> parameters = new ArrayList<BridgeParameter>();
		bridge.setBridgeParameters(parameters);

		for (MessageObject paramNode : xml.list("BridgeParameter")) {
			BridgeParameter param = new BridgeParameter();
			param.setBridgeParameterIdentifier(paramNode.getAttribute("bridgeParameterIdentifier"));
			param.setDisplayName(paramNode.getAttribute("displayName"));
			param.setType(ParameterType.valueOf(paramNode.getAttribute("type")));
			param.setMandatory(Boolean.parseBoolean(paramNode.getAttribute("mandatory")));
			param.setDescription(paramNode.getAttribute("description"));
			param.setTransferable(Boolean.parseBoolean(paramNode.getAttribute("transferable")));
			
			// openMode is read only for FILE and DIRECTORY parameters, matching serialize, which
			// writes it only for those two types; other types leave the open mode unset.
			if (param.getType() == ParameterType.FILE || param.getType() == ParameterType.DIRECTORY) {
				param.setOpenMode(OpenMode.valueOf(paramNode.getAttribute("openMode")));
			}
			
			List<BridgeParameterValue> possibleValues = new ArrayList<BridgeParameterValue>();
			for (MessageObject valueNode : paramNode.list("PossibleValue")) {
				String id = valueNode.getAttribute("identifier");
				String value = valueNode.getText();
				possibleValues.add(new BridgeParameterValue(id, value));
			}
			// An empty result leaves the possible values unset rather than storing an empty list;
			// serialize skips the elements when the getter returns null.
			if (!possibleValues.isEmpty()) {
				param.setPossibleValues(possibleValues);
			}
			
			List<String> fileExtensions = new ArrayList<String>();
			for (MessageObject fileExtensionNode : paramNode.list("FileExtension")) {
				fileExtensions.add(fileExtensionNode.getText());
			}
			if (!fileExtensions.isEmpty()) {
				param.setFileExtensions(fileExtensions);
			}
			
			// Only the text of DefaultValue is read, and serialize writes only getValue() of the
			// default, so a default value carries no identifier through either method.
			MessageObject defaultValueNode = paramNode.getFirstChild("DefaultValue");
			if (defaultValueNode != null) {
				param.setDefaultValue(new BridgeParameterValue(defaultValueNode.getText()));
			}

			parameters.add(param);
		}
	}
	
	@Override
	protected void serialize(MessageObject xml) {
		// Everything is written under a new GetBridgeInformationResponse child of the given node,
		// whereas deserialize reads attributes from the node it receives directly.
		MessageObject successNode = xml.addChild("GetBridgeInformationResponse");
		successNode.setAttribute("bridgeIdentifier", bridge.getBridgeId().getId());
		successNode.setAttribute("direction", bridge.getBridgeId().getDirection().name());
		successNode.setAttribute("bridgeDisplayName", bridge.getDisplayName());
		successNode.setAttribute("description", bridge.getDescription());
		
		if (bridge.getInfo() != null) {
			MessageObject specNode = successNode.addChild("Specification");
			specNode.setAttribute("version", bridge.getInfo().getVersion());
			specNode.setAttribute("methodology", bridge.getInfo().getMethodology());
			specNode.setAttribute("productName", bridge.getInfo().getProductName());
			specNode.setAttribute("productVersion", bridge.getInfo().getProductVersion());
			specNode.setAttribute("productCompany", bridge.getInfo().getProductCompany());
			specNode.setAttribute("productWeb", bridge.getInfo().getProductWeb());
			specNode.setAttribute("isMultiModel", String.valueOf(bridge.getInfo().isMultiModel()));
		}

		// getBridgeParameters() is iterated without a null check, so the bridge needs a parameter
		// list, possibly empty, before serialize is called; deserialize always sets one.
		for (BridgeParameter parameter : bridge.getBridgeParameters()) {
			MessageObject paramNode = successNode.addChild("BridgeParameter");
			paramNode.setAttribute("bridgeParameterIdentifier", parameter.getBridgeParameterIdentifier());
			paramNode.setAttribute("displayName", parameter.getDisplayName());
			paramNode.setAttribute("type", parameter.getType().name());
			paramNode.setAttribute("mandatory", String.valueOf(parameter.isMandatory()));
			paramNode.setAttribute("description", parameter.getDescription());
			paramNode.setAttribute("transferable", String.valueOf(parameter.isTransferable()));
			
			if (parameter.getType() == ParameterType.FILE || parameter.getType() == ParameterType.DIRECTORY) {
				paramNode.setAttribute("openMode", parameter.getOpenMode().name());
			}
			
			if (parameter.getPossibleValues() != null) {
				for (BridgeParameterValue paramValue : parameter.getPossibleValues()) {
					MessageObject paramValueNode = paramNode.addChild("PossibleValue");
					paramValueNode.setAttribute("identifier", paramValue.getId());
					paramValueNode.setText(paramValue.getValue());
				}
			}
			
			if (parameter.getFileExtensions() != null) {
				for (String fileExtension : parameter.getFileExtensions()) {
					MessageObject fileNode = paramNode.addChild("FileExtension");
					fileNode.setText(fileExtension);
				}
			}
			
			if (parameter.getDefaultValue() != null) {
				MessageObject defaultValueNode = paramNode.addChild("DefaultValue");
				defaultValueNode.setText(parameter.getDefaultValue().getValue());
			}
		}
	}
}
