/*
 * Reply type with no fields beyond those inherited from DnAck.
 */
package cn.pelnevik.cailianshe.homepage;

import cn.pelnevik.cailianshe.framework.common.DnAck;

public class DnChargeProtocol extends DnAck {
}
