/*
 * Describes an operation by name, output directory and option list.
 */
package MITI.mimb.driver.operation;

import java.io.File;
import java.util.List;

public interface GenericOperation {

	String getName();
	
	File getOutputDir();
	
	List<GenericOperationOption> getOptions();
}
