package net.zenleno.bysd.flink.tourinspectionrecord.flink;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class StateBackendBuilderTest {

    @Test
    void checkpointsToHdfsWhenNamenodeGivenElseToLocalDisk() {
        Properties properties = new Properties();
        properties.setProperty("hdfs.namenode", "nn:8020");
        assertEquals("hdfs://nn:8020/flink_job/checkPoint/bysd/bysd-flink-tour-inspection-record",
                StateBackendBuilder.buildFsStateBackend(properties).getCheckpointPath().toString());
        // A value of one space counts as absent and falls back to a file: URI.
        properties.setProperty("hdfs.namenode", " ");
        assertEquals("file:/flink_job/checkPoint/bysd/bysd-flink-tour-inspection-record",
                StateBackendBuilder.buildFsStateBackend(properties).getCheckpointPath().toString());
    }
}
