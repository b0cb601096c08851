#!/usr/bin/env bash
# Builds the stand-ins of stubs/ for the test run and the start run: the native silk library and
# the certificate of the stand-in HTTPS server (run by exec-maven-plugin in generate-test-resources).
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/native/build.sh
bash stubs/make-cert.sh
