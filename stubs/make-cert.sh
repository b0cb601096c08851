#!/bin/bash
# Certificate of the stand-in HTTPS server (stubs/server/StubServer.java): makes
# target/stubs/keystore.jks (key + self-signed cert with a SAN dns: entry for every name in stubs/hosts)
# and target/stubs/truststore.jks (that cert, for -Djavax.net.ssl.trustStore). Password: $STUB_STOREPASS
# or changeit. Idempotent: does nothing while both exist and are newer than stubs/hosts.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/stubs ks=target/stubs/keystore.jks ts=target/stubs/truststore.jks pass=${STUB_STOREPASS:-changeit}
if [ -f $ks ] && [ -f $ts ] && [ $ks -nt stubs/hosts ]; then exit 0; fi
mkdir -p $out && rm -f $ks $ts $out/stub.cer
san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' stubs/hosts)
keytool -genkeypair -noprompt -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub server" \
  -ext "SAN=$san" -keystore $ks -storetype JKS -storepass "$pass" -keypass "$pass"
keytool -exportcert -alias stub -keystore $ks -storepass "$pass" -file $out/stub.cer
keytool -importcert -noprompt -alias stub -file $out/stub.cer -keystore $ts -storetype JKS -storepass "$pass"
rm -f $out/stub.cer
