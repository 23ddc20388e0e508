// Part of the stand-in hosts (stand-in for a Zentelio component class, which cannot be had): the component that
// sample.cfg names (CLIENT_IMPL standin.SampleRMIClient gives this class), so Component > New can be tried.
package standin;

import com.zentelio.cr.node.CMSComponent;

public class SampleRMIServerImpl extends CMSComponent {
}
