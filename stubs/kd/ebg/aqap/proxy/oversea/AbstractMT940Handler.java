/*
 * Stand-in for the bank-gateway platform's AbstractMT940Handler (the platform is not available
 * here): the base of an MT940 (customer statement) handler, which reads a file into SWIFT text blocks.
 */
package kd.ebg.aqap.proxy.oversea;

import java.io.File;
import java.util.List;

import kd.ebg.aqap.common.framework.handler.AbstractBizHandler;
import kd.ebg.aqap.proxy.swift.model.SwiftTextBlock;

public abstract class AbstractMT940Handler extends AbstractBizHandler {

    protected abstract List<SwiftTextBlock> readFileContentAsString(File file) throws Exception;
}
