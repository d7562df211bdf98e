/*
 * Chooses the directory where Flink writes checkpoints. The choice depends on whether an
 * "hdfs.namenode" property is given.
 */
package net.zenleno.bysd.flink.tourinspectionrecord.flink;

import java.util.Properties;

import net.zenleno.bysd.flink.tourinspectionrecord.constant.AppConstant;

import org.apache.commons.lang3.StringUtils;
import org.apache.flink.runtime.state.filesystem.FsStateBackend;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StateBackendBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(StateBackendBuilder.class);

    private static final String PROP_HDFS_NAME_NODE = "hdfs.namenode";
    private static final String LOCAL_FILE_PATH_PREFIX = "file://";
    private static final String HDFS_FILE_PATH_PREFIX = "hdfs://";
    private static final String PATH = "/flink_job/checkPoint/bysd/" + AppConstant.APP_NAME;

    public static FsStateBackend buildFsStateBackend(Properties properties) {
        final String uri;
        String hdfsNameNode =  properties.getProperty(PROP_HDFS_NAME_NODE);
        if (StringUtils.isNotBlank(hdfsNameNode)) {
            uri = HDFS_FILE_PATH_PREFIX + hdfsNameNode + PATH;
        } else {
            LOGGER.warn("hdfs.namenode is blank! use local file system!");
            uri = LOCAL_FILE_PATH_PREFIX + PATH;
        }
        return new FsStateBackend(uri);
    }

}
