#!/bin/bash
# Starts / stops the stand-in HTTPS server (stubs/server/StubServer.java) in the background.
# Usage: stubs/server.sh start|stop. Port: $STUB_PORT or 443. Pid: target/stubs/server.pid, log: target/stubs/server.log.
cd "$(dirname "$0")/.."
pid=target/stubs/server.pid log=target/stubs/server.log
running() { [ -f $pid ] && kill -0 "$(cat $pid)" 2>/dev/null; }
case "$1" in
  start)
    running && exit 0
    bash stubs/make-cert.sh || exit 1
    LC_ALL=C.UTF-8 java -Djava.awt.headless=true stubs/server/StubServer.java port=${STUB_PORT:-443} storepass=${STUB_STOREPASS:-changeit} >$log 2>&1 &
    echo $! >$pid
    for _ in $(seq 100); do
      grep -q "listening" $log && exit 0
      running || break
      sleep 0.3
    done
    echo "stub server did not start:" >&2; cat $log >&2; exit 1 ;;
  stop)
    running && kill "$(cat $pid)"
    rm -f $pid ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
