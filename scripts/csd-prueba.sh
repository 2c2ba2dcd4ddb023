#!/usr/bin/env bash
# Makes a test CSD (a stand-in for the issuer certificate and key that the SAT hands out) for tests
# and tries: DIR/csd.cer, a DER X.509 certificate whose serial's bytes are ASCII digits (the program
# reads them as text for NoCertificado), and DIR/csd.key, its RSA key as encrypted PKCS#8 DER under
# PASSWORD. Needs openssl.   Usage: bash scripts/csd-prueba.sh DIR [PASSWORD]
set -euo pipefail
dir=$1
pass=${2:-12345678a}
serie=$(printf '30001000000500003416' | od -An -tx1 | tr -d ' \n')
openssl req -x509 -newkey rsa:2048 -nodes -keyout "$dir/csd.pem" -subj "/CN=CSD DE PRUEBA" -days 365 \
  -set_serial "0x$serie" -outform DER -out "$dir/csd.cer" 2>/dev/null
openssl pkcs8 -topk8 -in "$dir/csd.pem" -outform DER -v2 des3 -v2prf hmacWithSHA1 -passout "pass:$pass" \
  -out "$dir/csd.key"
rm "$dir/csd.pem"
