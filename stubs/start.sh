#!/bin/bash
# Starts the stand-ins for the driver app's back end: stubs/backend.py (HTTP, port 80 or $STUB_PORT)
# and Debian's mosquitto (MQTT, 127.0.0.1:1883). "bash stubs/start.sh stop" stops them.
# Already running is fine. Pid files and logs go to /tmp/driver-stubs (requests.log: one line a request).
cd "$(dirname "$0")" || exit 1
RUN=/tmp/driver-stubs PORT=${STUB_PORT:-80}
mkdir -p $RUN && chmod 1777 $RUN 2>/dev/null   # mosquitto started as root drops to its own user before writing there
answers() { (exec 3<>/dev/tcp/127.0.0.1/$1) 2>/dev/null; }
if [ "$1" = stop ]; then
  for p in backend mosquitto; do
    if [ -f $RUN/$p.pid ]; then   # each runs in its own process group: the backend's holds its mosquitto_sub
      kill -- "-$(cat $RUN/$p.pid)" 2>/dev/null || kill "$(cat $RUN/$p.pid)" 2>/dev/null
      rm -f $RUN/$p.pid
    fi
  done
  for i in $(seq 50); do answers 1883 || answers $PORT || exit 0; sleep 0.2; done   # a start right after finds them gone
  exit 0
fi
if ! answers 1883; then
  PATH=$PATH:/usr/sbin mosquitto -c "$PWD/mosquitto.conf" -d || exit 1
fi
for i in $(seq 50); do answers 1883 && break; sleep 0.2; done
if ! answers $PORT; then
  set -m
  STUB_LOG=$RUN/requests.log nohup python3 backend.py >$RUN/backend.out 2>&1 &
  echo $! >$RUN/backend.pid
fi
for i in $(seq 50); do answers $PORT && answers 1883 && exit 0; sleep 0.2; done
echo "stand-ins did not start; see $RUN/backend.out and $RUN/mosquitto.log" >&2
exit 1
