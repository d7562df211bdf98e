#!/usr/bin/env bash
# Launcher of a local stand-in for the Kafka cluster: a real single-node Kafka broker (KRaft) from
# Maven Central (pom.xml), listening on localhost:9092, its data in stubs/kafka/target/kafka-logs.
#   kafka.sh start | stop
#   kafka.sh <main class> [args]   runs a tool of the broker's set, such as its console producer
set -e
here=$(dirname "$0")
case $1 in
    start)
        "$here/../service.sh" run "$here" kafka.tools.StorageTool format --ignore-formatted \
            -t bysdLocalKafkaCluster0 -c ../server.properties
        "$here/../service.sh" start "$here" 9092 kafka.Kafka ../server.properties ;;
    stop)
        "$here/../service.sh" stop "$here" ;;
    *)
        "$here/../service.sh" run "$here" "$@" ;;
esac
